/*
 * Holds the system readings produced by the factory: the CPU label, the hardware and software
 * version strings, and the supply voltage. The values are set through the nested Builder and then
 * fixed in final fields, which have getters and no setters.
 */
package tech.i4m.project.ecu;

public class EcuSystemData {
	private final String cpuType;
	private final String hardwareVersion;
	private final String softwareVersion;
	private final double systemVoltage;

	public String getCpuType() {
		return cpuType;
	}
	public String getHardwareVersion() {
		return hardwareVersion;
	}
	public String getSoftwareVersion() {
		return softwareVersion;
	}
	public double getSystemVoltage() {
		return systemVoltage;
	}

	/**
	 * Copies the builder's current values, so setter calls made on that builder afterwards do not
	 * change this object. The same builder can be reused to build further objects.
	 */
	public EcuSystemData(Builder builder) {
		this.cpuType = builder.cpuType;
		this.hardwareVersion = builder.hardwareVersion;
		this.softwareVersion = builder.softwareVersion;
		this.systemVoltage = builder.systemVoltage;
	}

	public static class Builder {
		private String cpuType;
		private String hardwareVersion;
		private String softwareVersion;
		/**
		 * When setSystemVoltage is never called, the voltage reads as 0, while the three strings
		 * stay null.
		 */
		private double systemVoltage = 0;

		public Builder setCpuType(final String cpuType) {
			this.cpuType = cpuType;
			return this;
		}

		public Builder setHardwareVersion(final String hardwareVersion) {
			this.hardwareVersion = hardwareVersion;
			return this;
		}

		public Builder setSoftwareVersion(final String softwareVersion) {
			this.softwareVersion = softwareVersion;
			return this;
		}

		public Builder setSystemVoltage(final double voltage) {
			this.systemVoltage = voltage;
			return this;
		}

		public EcuSystemData build() {
			return new EcuSystemData(this);
		}
	}
}
