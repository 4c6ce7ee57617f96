/*
 * Dialog that lets the user pick one contact on two linked wheels, with names on one and phone
 * numbers on the other, kept at the same row. The caller supplies a Handler and the contact list.
 * On confirm, the chosen name and phone go back to that Handler in a message with what 1; cancel
 * only closes the dialog. names and phones are built from the list in the same order, so row i of
 * one wheel matches row i of the other.
 */
package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.model.ContactesInfo;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

@SuppressLint("ValidFragment")
public class ContactsFragment extends DialogFragment implements View.OnClickListener
{
    private View view;
    // 选择框框
    private WheelView wvContactName, wvContactPhone;
    // 确定、取消
    private TextView determine, cancel;
    /**
     * Style passed to setStyle in onCreate; STYLE_NO_TITLE drops the dialog's title bar.
     */
    private static int stayle = STYLE_NO_TITLE;
    private String[] names, phones;
    private String contact_name, contact_phone;
    /**
     * True while the user drags the matching wheel. Its change events are ignored during the drag,
     * and the other wheel is synced once when scrolling ends.
     */
    private boolean contacts_name_scrolling;
    private boolean contacts_phone_scrolling;
    private List<ContactesInfo> contactList;
    private Handler mHandler;

    /**
     * Used by the system when it restores the picker, e.g. after a rotation; such a copy has no
     * handler to report to, so it closes at once.
     */
    public ContactsFragment()
    {
    }

    @SuppressLint("ValidFragment")
    public ContactsFragment(Handler handler, List<ContactesInfo> list)
    {
        this.contactList = list;
        this.mHandler = handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 设置样式
        setStyle(stayle, R.style.GisDialogFragment);
        if (mHandler == null)
        {
            dismiss();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.layout_contacts_check, container,
                false);

        initView();
        // The wheels are filled only when there is at least one contact; with none, names and
        // phones stay null and only a toast is shown.
        if (contactList != null && !contactList.isEmpty())
        {
            initData();
            initWheelView(wvContactName, names);
            initWheelView(wvContactPhone, phones);
            // Starts on the first contact, so confirming without scrolling still returns a name
            // and phone.
            contact_name = names[0];
            contact_phone = phones[0];
        }
        else
        {
            Toast.makeText(getActivity(), "通讯录无数据", Toast.LENGTH_SHORT).show();
        }
        setRelation();

        return view;
    }

    private void initWheelView(WheelView wv, String[] strs)
    {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
                getActivity(), strs);
        adapter.setTextSize(16);
        adapter.setTextColor(0xFF003333);
        wv.setViewAdapter(adapter);
        // Shows five rows and opens on row 0, which matches the contact_name and contact_phone set
        // in onCreateView.
        wv.setVisibleItems(5);
        wv.setCurrentItem(0);
    }

    /**
     * 滚动方法将通讯录以及电话号码绑定一起滚动
     */
    private void setRelation()
    {
        // Change events sync the phone wheel only when the name wheel is not being dragged. During
        // a drag the sync waits for onScrollingFinished, so the other wheel does not jump on every
        // step.
        wvContactName.addChangingListener(new OnWheelChangedListener()
        {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {
                if (!contacts_name_scrolling)
                {
                    updatePhoneWheelView();
                }
            }
        });
        wvContactName.addScrollingListener(new OnWheelScrollListener()
        {
            @Override
            public void onScrollingStarted(WheelView wheel)
            {
                contacts_name_scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel)
            {
                contacts_name_scrolling = false;
                updatePhoneWheelView();
            }
        });
        wvContactPhone.addChangingListener(new OnWheelChangedListener()
        {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {
                if (!contacts_phone_scrolling)
                {
                    updateNameWheelView();
                }
            }
        });
        wvContactPhone.addScrollingListener(new OnWheelScrollListener()
        {
            @Override
            public void onScrollingStarted(WheelView wheel)
            {
                contacts_phone_scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel)
            {
                contacts_phone_scrolling = false;
                updateNameWheelView();
            }
        });
    }

    /**
     * Moves the name wheel to the phone wheel's row and records that pair. For example, phone row
     * 3 sets the name wheel to row 3 and contact_name to names[3].
     */
    protected void updateNameWheelView()
    {
        int phoneCurrentItem = wvContactPhone.getCurrentItem();
        wvContactName.setCurrentItem(phoneCurrentItem);
        contact_name = names[phoneCurrentItem];
        contact_phone = phones[phoneCurrentItem];
    }

    /**
     * Mirror of updateNameWheelView, driven by the name wheel's row.
     */
    protected void updatePhoneWheelView()
    {
        int currentItem = wvContactName.getCurrentItem();
        wvContactPhone.setCurrentItem(currentItem);
        contact_name = names[currentItem];
        contact_phone = phones[currentItem];
    }

    /**
     * The two passes over the same list keep names[i] and phones[i] from the same contact; each
     * array has exactly contactList.size() entries.
     */
    private void initData()
    {
        names = new String[contactList.size()];
        for (int i = 0; i < contactList.size(); i++)
        {
            names[i] = contactList.get(i).getNAME();
        }

        phones = new String[contactList.size()];
        for (int i = 0; i < contactList.size(); i++)
        {
            phones[i] = contactList.get(i).getPHONE_NUMBER();
        }
    }

    private void initView()
    {
        wvContactName = (WheelView) view
                .findViewById(R.id.wheelView_contacts_name);
        wvContactPhone = (WheelView) view
                .findViewById(R.id.wheelView_contacts_phone);
        cancel = (TextView) view.findViewById(R.id.TextView_contacts_Cancel);
        cancel.setOnClickListener(this);
        determine = (TextView) view
                .findViewById(R.id.TextView_contacts_Determine);
        determine.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        if (view == cancel)
        {
            dismiss();
        }
        else if (view == determine)
        {
            // The receiving Handler reads the pair from the bundle under the keys contact_name and
            // contact_phone.
            Message msg = new Message();
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putString("contact_name", contact_name);
            bundle.putString("contact_phone", contact_phone);
            msg.setData(bundle);

            mHandler.sendMessage(msg);
            dismiss();
        }
    }
}
