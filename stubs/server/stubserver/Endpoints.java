/* Part of the stand-in server (see StubServer): registers each area's endpoints. */
package stubserver;

final class Endpoints {

	private Endpoints() {
	}

	static void registerAll() {
		RateEndpoints.register();
		RainEndpoints.register();
		WarnEndpoints.register();
		WaterEndpoints.register();
		GisEndpoints.register();
		WeatherHosts.register();
		PatrolEndpoints.register();
		CoreEndpoints.register();
	}
}
