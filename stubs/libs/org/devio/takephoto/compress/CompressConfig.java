// Stand-in for org.devio.takephoto (the TakePhoto photo picker library): the compression setting.
package org.devio.takephoto.compress;

public class CompressConfig {
	private boolean enableReserveRaw = true;

	public boolean isEnableReserveRaw() {
		return enableReserveRaw;
	}

	public static class Builder {
		private final CompressConfig config = new CompressConfig();

		public Builder enableReserveRaw(boolean enableReserveRaw) {
			config.enableReserveRaw = enableReserveRaw;
			return this;
		}

		public CompressConfig create() {
			return config;
		}
	}
}
