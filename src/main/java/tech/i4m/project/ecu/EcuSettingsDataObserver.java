package tech.i4m.project.ecu;

/**
 * Receives each newly built EcuSettingsData snapshot.
 */
public interface EcuSettingsDataObserver {
	/**
	 * Called when EcuSettingsData has been updated
	 * @param ecuSettingsData the latest data
	 */
	void onEcuSettingsDataUpdated(EcuSettingsData ecuSettingsData);
}
