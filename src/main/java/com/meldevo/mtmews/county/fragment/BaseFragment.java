/*
 * Base class for the app's fragments. Each one registers itself with App as a data listener in
 * onCreate and unregisters in onDestroy, so App's request results reach the empty onDataUpdate and
 * onDataError hooks. Subclasses override these hooks and filter by type. The class also offers a
 * loading dialog, a short toast and a listener that finishes the host activity.
 */
package com.meldevo.mtmews.county.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.meldevo.mtmews.county.App;
import com.meldevo.mtmews.county.Base;

/**
 * fragment的基类
 */
@SuppressLint("ValidFragment")
public class BaseFragment extends Fragment implements Base
{

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        App.get().addDataListener(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        App.get().removeDataListener(this);
    }
    
    @Override
    public void onDataUpdate(int type, String result)
    {
        
    }

    @Override
    public void onDataError(int type)
    {
        
    }

    protected void showProcess()
    {
        // Creates a new dialog on each call; stopProcess dismisses only the most recent one.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("加载中....");
        progressDialog.show();
    }

    protected void stopProcess()
    {
        if (progressDialog != null)
        {

            progressDialog.dismiss();
        }
    }
    
    public void Toast(String text)
    {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
    
    public View.OnClickListener backButtonListener = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            getActivity().finish();
        }
    };
}
