/*
 * Turns one flat JSON object of ECU readings and settings into an EcuSettingsData made of four
 * parts: GPS, product, system and machine data. Each part has its own builder method that reads
 * only the keys it needs from the same object, so the four calls in fromJson share no state and
 * their order does not matter. Almost every key is optional: when it is absent the matching setter
 * is not called and the sub-builder keeps its own default. Some values are rescaled or decoded on
 * the way, and the stored products are rebuilt from four parallel arrays.
 */
package tech.i4m.project.ecu;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcuSettingsDataFactory {
	/**
	 * Builds each part from the same jsonObject and then combines them. A present key holding a
	 * value of the wrong type makes the org.json getter throw JSONException, which stops the whole
	 * conversion, so no partial result is returned.
	 */
	public static EcuSettingsData fromJson(JSONObject jsonObject) throws InvalidParameterException, JSONException {
		final EcuGpsData ecuGpsData = buildEcuGpsData(jsonObject);
		final EcuProductData ecuProductData = buildEcuProductData(jsonObject);
		final EcuSystemData ecuSystemData = buildEcuSystemData(jsonObject);
		final EcuMachineData ecuMachineData = buildEcuMachineData(jsonObject);

		final EcuSettingsData.Builder ecuSettingsDataBuilder = new EcuSettingsData.Builder();
		ecuSettingsDataBuilder
			.setGpsData(ecuGpsData)
			.setProductData(ecuProductData)
			.setSystemData(ecuSystemData)
			.setMachineData(ecuMachineData);

		return ecuSettingsDataBuilder.build();
	}

	/**
	 * Gathers the calibration sample weight, the product pointer and the product list. The pointer
	 * is only copied here and is not checked against the size of the list.
	 */
	private static EcuProductData buildEcuProductData(JSONObject jsonObject) throws JSONException {
		final EcuProductData.Builder productDataBuilder = new EcuProductData.Builder();

		// Keys ending in Flt are read with getDouble across this class, and all other numeric keys
		// with getInt.
		final String calSampleKey = "calSampleKgFlt";
		if(jsonObject.has(calSampleKey)) {
			final double calibrationSampleKg = jsonObject.getDouble(calSampleKey);
			productDataBuilder.setCalibrationSampleKg(calibrationSampleKg);
		}

		final String productPointerKey = "productPointer";
		if(jsonObject.has(productPointerKey)) {
			final int productPointer = jsonObject.getInt(productPointerKey);
			productDataBuilder.setProductPointer(productPointer);
		}

		// Always sets a list, even when it is empty, so the product data never depends on the
		// builder's default for products.
		List<EcuProduct> products = buildEcuProducts(jsonObject);
		productDataBuilder.setProducts(products);

		return productDataBuilder.build();
	}

	/**
	 * Rebuilds products by index: entry i of storedProducts, storedCals, storedWidths and
	 * storedDoorHeights together form one product, in array order.
	 */
	private static List<EcuProduct> buildEcuProducts(JSONObject jsonObject) throws JSONException {
		// All four arrays must be present; if any one key is missing, the result is an empty list
		// rather than a partial one.
		if(!(jsonObject.has("storedProducts") && jsonObject.has("storedCals") && jsonObject.has("storedWidths") && jsonObject.has("storedDoorHeights"))) {
			return new ArrayList<>();
		}

		List<EcuProduct> products = new ArrayList<>();

		JSONArray namesArray = jsonObject.getJSONArray("storedProducts");
		JSONArray calsArray = jsonObject.getJSONArray("storedCals");
		JSONArray widthsArray = jsonObject.getJSONArray("storedWidths");
		JSONArray doorHeightsArray = jsonObject.getJSONArray("storedDoorHeights");

		// The length of the names array sets the product count. Each of the other three arrays
		// must have at least that many entries, or getDouble or getInt throws JSONException. Any
		// extra entries are ignored. For example, 2 names with 3 widths gives 2 products.
		for(int i = 0; i < namesArray.length(); i++) {
			EcuProduct.Builder productBuilder = new EcuProduct.Builder();
			productBuilder.setName(namesArray.getString(i));
			productBuilder.setCalibrationFactor(calsArray.getDouble(i));
			productBuilder.setSwathWidthMetres(widthsArray.getDouble(i));
			productBuilder.setDoorHeightMm(doorHeightsArray.getInt(i));
			EcuProduct product = productBuilder.build();
			products.add(product);
		}

		return products;
	}

	/**
	 * Reads GPS values, several of which are sent as scaled integers, and turns them into doubles
	 * in plain units before they are set on the builder.
	 */
	private static EcuGpsData buildEcuGpsData(JSONObject jsonObject) throws JSONException {
		final EcuGpsData.Builder builder = new EcuGpsData.Builder();

		final String gpsHeadingKey = "gpsHeadingE5";
		if(jsonObject.has(gpsHeadingKey)) {
			final int gpsHeadingE5 = jsonObject.getInt(gpsHeadingKey);
			// The heading is stored times 100000, so 12345678 becomes 123.45678. The trailing dot
			// makes the division floating point, so the fraction is kept.
			final double gpsHeading = gpsHeadingE5 / 100000.;
			builder.setHeading(gpsHeading);
		}

		final String gpsItowKey = "gpsItow";
		if(jsonObject.has(gpsItowKey)) {
			final int gpsItow = jsonObject.getInt(gpsItowKey);
			builder.setItowMillis(gpsItow);
		}

		final String gpsLatKey = "gpsLatE7";
		if(jsonObject.has(gpsLatKey)) {
			final int gpsLatE7 = jsonObject.getInt(gpsLatKey);
			// Latitude and longitude arrive as degrees times 10^7, so -337654321 becomes
			// -33.7654321. Integer division here would drop every decimal place.
			final double gpsLat = gpsLatE7 / 10_000_000.;
			builder.setLat(gpsLat);
		}

		final String gpsLonKey = "gpsLonE7";
		if(jsonObject.has(gpsLonKey)) {
			final int gpsLonE7 = jsonObject.getInt(gpsLonKey);
			final double gpsLon = gpsLonE7 / 10_000_000.;
			builder.setLon(gpsLon);
		}

		final String gpsSpeedKey = "gpsSpeedMmPerSec";
		if(jsonObject.has(gpsSpeedKey)) {
			final int gpsSpeedMmPerSec = jsonObject.getInt(gpsSpeedKey);
			// 1 mm/s is 0.001 m/s, which is 0.0036 km/h, so 2500 mm/s becomes 9.0 km/h.
			final double gpsSpeedKmPerHour = gpsSpeedMmPerSec * 0.0036;
			builder.setSpeedKmPerHour(gpsSpeedKmPerHour);
		}

		final String wifiToTabletFlagsKey = "wifiToTabletFlags";
		if(jsonObject.has(wifiToTabletFlagsKey)) {
			final int wifiToTabletFlags = jsonObject.getInt(wifiToTabletFlagsKey);
			// Only bits 1 and 2 of the flags decide the fix label; every other bit is ignored.
			// Flags 6 (binary 110) have both bits set, 4 sets only bit 2, 2 sets only bit 1, and 1
			// or 0 set neither.
			int bit1 = (wifiToTabletFlags >>> 1) & 1;
			int bit2 = (wifiToTabletFlags >>> 2) & 1;
			// The combined case must be tested first, because the single-bit branches below would
			// otherwise also match a value with both bits set.
			if(bit2 == 1 && bit1 == 1) {
				builder.setGpsFix("GPS+DR");
			} else if(bit2 == 1) {
				builder.setGpsFix("3D Fix");
			} else if(bit1 == 1) {
				builder.setGpsFix("2D Fix");
			} else {
				builder.setGpsFix("No Fix");
			}
		}

		final String gpsHwVerKey = "gpsHwVer";
		if(jsonObject.has(gpsHwVerKey)) {
			final String hardwareVersion = jsonObject.getString(gpsHwVerKey);
			builder.setHardwareVersion(hardwareVersion);
		}

		final String gpsSwVerKey = "gpsSwVer";
		if(jsonObject.has(gpsSwVerKey)) {
			final String softwareVersion = jsonObject.getString(gpsSwVerKey);
			builder.setSoftwareVersion(softwareVersion);
		}

		return builder.build();
	}

	/**
	 * Reads the CPU code, the version strings and the battery voltage for the system part.
	 */
	private static EcuSystemData buildEcuSystemData(JSONObject jsonObject) throws JSONException {
		final EcuSystemData.Builder systemBuilder = new EcuSystemData.Builder();

		if(jsonObject.has("cpuType")) {
			final int cpuTypeInt = jsonObject.getInt("cpuType");
			String cpuTypeStr;
			// Maps codes 1 to 6 to fixed three-letter labels.
			switch (cpuTypeInt) {
				case 1:
					cpuTypeStr = "EFE";
					break;
				case 2:
					cpuTypeStr = "EFF";
					break;
				case 3:
					cpuTypeStr = "EFG";
					break;
				case 4:
					cpuTypeStr = "EFH";
					break;
				case 5:
					cpuTypeStr = "EFK";
					break;
				case 6:
					cpuTypeStr = "EFM";
					break;
				// Any other code, including 0 and negatives, gives "???", so a present cpuType
				// always sets some label.
				default:
					cpuTypeStr = "???";
			}
			systemBuilder.setCpuType(cpuTypeStr);
		}

		if(jsonObject.has("hwVer")) {
			final String hardwareVersion = jsonObject.getString("hwVer");
			systemBuilder.setHardwareVersion(hardwareVersion);
		}

		if(jsonObject.has("swVer")) {
			final String softwareVersion = jsonObject.getString("swVer");
			systemBuilder.setSoftwareVersion(softwareVersion);
		}

		if(jsonObject.has("battVoltFlt")) {
			final double systemVoltage = jsonObject.getDouble("battVoltFlt");
			systemBuilder.setSystemVoltage(systemVoltage);
		}

		return systemBuilder.build();
	}

	/**
	 * Copies machine fields one by one, with no scaling and no range checks: each value is passed
	 * to the setter of the same name exactly as read. Only networkName is read as a string. A
	 * missing key leaves that field at the builder's default, so a reader cannot tell an absent
	 * key from one whose value equals that default.
	 */
	private static EcuMachineData buildEcuMachineData(JSONObject jsonObject) throws JSONException {
		final EcuMachineData.Builder machineBuilder = new EcuMachineData.Builder();

		if(jsonObject.has("eeFlags")) {
			final int eeFlags = jsonObject.getInt("eeFlags");
			machineBuilder.setEeFlags(eeFlags);
		}

		if(jsonObject.has("loadcellDrawbar")) {
			final int loadcellDrawbar = jsonObject.getInt("loadcellDrawbar");
			machineBuilder.setLoadcellDrawbar(loadcellDrawbar);
		}

		if(jsonObject.has("loadcellLeftFront")) {
			final int loadcellLeftFront = jsonObject.getInt("loadcellLeftFront");
			machineBuilder.setLoadcellLeftFront(loadcellLeftFront);
		}

		if(jsonObject.has("loadcellLeftRear")) {
			final int loadcellLeftRear = jsonObject.getInt("loadcellLeftRear");
			machineBuilder.setLoadcellLeftRear(loadcellLeftRear);
		}

		if(jsonObject.has("loadcellRightFront")) {
			final int loadcellRightFront = jsonObject.getInt("loadcellRightFront");
			machineBuilder.setLoadcellRightFront(loadcellRightFront);
		}

		if(jsonObject.has("loadcellRightRear")) {
			final int loadcellRightRear = jsonObject.getInt("loadcellRightRear");
			machineBuilder.setLoadcellRightRear(loadcellRightRear);
		}

		if(jsonObject.has("resolvedLoadcellAdc")) {
			final int resolvedLoadcellAdc = jsonObject.getInt("resolvedLoadcellAdc");
			machineBuilder.setResolvedLoadcellAdc(resolvedLoadcellAdc);
		}

		if(jsonObject.has("loadcellAdcZero")) {
			final int loadcellAdcZero = jsonObject.getInt("loadcellAdcZero");
			machineBuilder.setLoadcellAdcZero(loadcellAdcZero);
		}

		if(jsonObject.has("loadcellAdcSpan")) {
			final int loadcellAdcSpan = jsonObject.getInt("loadcellAdcSpan");
			machineBuilder.setLoadcellAdcSpan(loadcellAdcSpan);
		}

		if(jsonObject.has("weightSpanKg")) {
			final int weightSpanKg = jsonObject.getInt("weightSpanKg");
			machineBuilder.setWeightSpanKg(weightSpanKg);
		}

		if(jsonObject.has("weightOffsetKg")) {
			final int weightOffsetKg = jsonObject.getInt("weightOffsetKg");
			machineBuilder.setWeightOffsetKg(weightOffsetKg);
		}

		if(jsonObject.has("hopperKg")) {
			final int hopperKg = jsonObject.getInt("hopperKg");
			machineBuilder.setHopperKg(hopperKg);
		}

		// Unlike the integer weight keys around it, countdownKgFlt is read as a double, so its
		// fraction is kept.
		if(jsonObject.has("countdownKgFlt")) {
			final double countdownKgFlt = jsonObject.getDouble("countdownKgFlt");
			machineBuilder.setCountdownKgFlt(countdownKgFlt);
		}

		if(jsonObject.has("quickFillKg")) {
			final int quickFillKg = jsonObject.getInt("quickFillKg");
			machineBuilder.setQuickFillKg(quickFillKg);
		}

		if(jsonObject.has("spinnerSensorPpsFlt")) {
			final double spinnerSensorPpsFlt = jsonObject.getDouble("spinnerSensorPpsFlt");
			machineBuilder.setSpinnerSensorPpsFlt(spinnerSensorPpsFlt);
		}

		if(jsonObject.has("manualGroundSpeedMmPerSec")) {
			final int manualGroundSpeedMmPerSec = jsonObject.getInt("manualGroundSpeedMmPerSec");
			machineBuilder.setManualGroundSpeedMmPerSec(manualGroundSpeedMmPerSec);
		}

		if(jsonObject.has("targetBeltSpdPpsFlt")) {
			final double targetBeltSpdPpsFlt = jsonObject.getDouble("targetBeltSpdPpsFlt");
			machineBuilder.setTargetBeltSpdPpsFlt(targetBeltSpdPpsFlt);
		}

		if(jsonObject.has("beltSensorPpsFlt")) {
			final double beltSensorPpsFlt = jsonObject.getDouble("beltSensorPpsFlt");
			machineBuilder.setBeltSensorPpsFlt(beltSensorPpsFlt);
		}

		if(jsonObject.has("valve1Command")) {
			final int valve1Command = jsonObject.getInt("valve1Command");
			machineBuilder.setValve1Command(valve1Command);
		}

		if(jsonObject.has("distancePerPulseMm")) {
			final int distancePerPulseMm = jsonObject.getInt("distancePerPulseMm");
			machineBuilder.setDistancePerPulseMm(distancePerPulseMm);
		}

		if(jsonObject.has("rollerPulsesPerRev")) {
			final int rollerPulsesPerRev = jsonObject.getInt("rollerPulsesPerRev");
			machineBuilder.setRollerPulsesPerRev(rollerPulsesPerRev);
		}

		if(jsonObject.has("actualRateKgFlt")) {
			final double actualRateKgFlt = jsonObject.getDouble("actualRateKgFlt");
			machineBuilder.setActualRateKgFlt(actualRateKgFlt);
		}

		if(jsonObject.has("targetRateKgFlt")) {
			final double targetRateKgFlt = jsonObject.getDouble("targetRateKgFlt");
			machineBuilder.setTargetRateKgFlt(targetRateKgFlt);
		}

		if(jsonObject.has("hectareFactorFlt")) {
			final double hectareFactorFlt = jsonObject.getDouble("hectareFactorFlt");
			machineBuilder.setHectareFactorFlt(hectareFactorFlt);
		}

		if(jsonObject.has("manualBeltCommand")) {
			final int manualBeltCommand = jsonObject.getInt("manualBeltCommand");
			machineBuilder.setManualBeltCommand(manualBeltCommand);
		}

		if(jsonObject.has("beltSlipCal")) {
			final int beltSlipCal = jsonObject.getInt("beltSlipCal");
			machineBuilder.setBeltSlipCal(beltSlipCal);
		}

		if(jsonObject.has("rollerDiameterMm")) {
			final int rollerDiameterMm = jsonObject.getInt("rollerDiameterMm");
			machineBuilder.setRollerDiameterMm(rollerDiameterMm);
		}

		if(jsonObject.has("doorWidthMm")) {
			final int doorWidthMm = jsonObject.getInt("doorWidthMm");
			machineBuilder.setDoorWidthMm(doorWidthMm);
		}

		if(jsonObject.has("valve1JumpStart")) {
			final int valve1JumpStart = jsonObject.getInt("valve1JumpStart");
			machineBuilder.setValve1JumpStart(valve1JumpStart);
		}

		if(jsonObject.has("valve1Speed")) {
			final int valve1Speed = jsonObject.getInt("valve1Speed");
			machineBuilder.setValve1Speed(valve1Speed);
		}

		if(jsonObject.has("valve1Brake")) {
			final int valve1Brake = jsonObject.getInt("valve1Brake");
			machineBuilder.setValve1Brake(valve1Brake);
		}

		if(jsonObject.has("valve1TargetSize")) {
			final int valve1TargetSize = jsonObject.getInt("valve1TargetSize");
			machineBuilder.setValve1TargetSize(valve1TargetSize);
		}

		if(jsonObject.has("gpsDistanceCm")) {
			final int gpsDistanceCm = jsonObject.getInt("gpsDistanceCm");
			machineBuilder.setGpsDistanceCm(gpsDistanceCm);
		}

		if(jsonObject.has("coverageTurnOnCm")) {
			final int coverageTurnOnCm = jsonObject.getInt("coverageTurnOnCm");
			machineBuilder.setCoverageTurnOnCm(coverageTurnOnCm);
		}

		if(jsonObject.has("coverageTurnOffCm")) {
			final int coverageTurnOffCm = jsonObject.getInt("coverageTurnOffCm");
			machineBuilder.setCoverageTurnOffCm(coverageTurnOffCm);
		}

		if(jsonObject.has("swathLateralOffsetCm")) {
			final int swathLateralOffsetCm = jsonObject.getInt("swathLateralOffsetCm");
			machineBuilder.setSwathLateralOffsetCm(swathLateralOffsetCm);
		}

		if(jsonObject.has("haCounterHydDriveFlt")) {
			final double haCounterHydDriveFlt = jsonObject.getDouble("haCounterHydDriveFlt");
			machineBuilder.setHaCounterHydDriveFlt(haCounterHydDriveFlt);
		}

		if(jsonObject.has("haCounterGroundDriveFlt")) {
			final double haCounterGroundDriveFlt = jsonObject.getDouble("haCounterGroundDriveFlt");
			machineBuilder.setHaCounterGroundDriveFlt(haCounterGroundDriveFlt);
		}

		if(jsonObject.has("cpuToWifiFlags")) {
			final int cpuToWifiFlags = jsonObject.getInt("cpuToWifiFlags");
			machineBuilder.setCpuToWifiFlags(cpuToWifiFlags);
		}

		if(jsonObject.has("actualDoorHeightMm")) {
			final int actualDoorHeightMm = jsonObject.getInt("actualDoorHeightMm");
			machineBuilder.setActualDoorHeightMm(actualDoorHeightMm);
		}

		if(jsonObject.has("doorSensorMv")) {
			final int doorSensorMv = jsonObject.getInt("doorSensorMv");
			machineBuilder.setDoorSensorMv(doorSensorMv);
		}

		if(jsonObject.has("beltSlipPulsesLive")) {
			final int beltSlipPulsesLive = jsonObject.getInt("beltSlipPulsesLive");
			machineBuilder.setBeltSlipPulsesLive(beltSlipPulsesLive);
		}

		// getString expects a JSON string here, and other types can make org.json throw
		// JSONException.
		if(jsonObject.has("networkName")) {
			final String networkName = jsonObject.getString("networkName");
			machineBuilder.setNetworkName(networkName);
		}

		return machineBuilder.build();
	}

}
