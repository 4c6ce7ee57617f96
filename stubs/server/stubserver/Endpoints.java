/* Part of the stand-in server (see StubServer): registers each area's endpoints. */
package stubserver;

final class Endpoints {

	private Endpoints() {
	}

	static void registerAll() {
		CoreEndpoints.register();
	}
}
