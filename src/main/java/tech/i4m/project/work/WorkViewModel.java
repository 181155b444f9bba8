/*
 * Holds the work screen's state as LiveData: auto-shutoff, master switch, scene point of view
 * (POV) and POV button state. Two cached POV preferences are also kept here. The constructor seeds
 * auto-shutoff and the preferences from the repository, starts with master off, POV at MAP and the
 * button at MAP_SELECTED. Each POV-changing method sets _scenePov first and then calls
 * updatePovButtonState, so the button is always derived from the current POV and master values.
 * Preference writes go to the repository, and the cached copy is then re-read from it rather than
 * taken from the argument.
 */
package tech.i4m.project.work;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import tech.i4m.i4mgraphicslib.I4mGLPov;

public class WorkViewModel {

    private final UserPreferencesRepository userPreferencesRepository;

    // user preferences
    private boolean userPrefersPovNorthUp;
    /**
     * Used by calculateUserPreferredPov whenever a preferred POV must be rebuilt, and refreshed
     * from the repository after each write.
     */
    private boolean userPrefersPov2D;

    private final MutableLiveData<Boolean> _isAutoShutoffEnabled;
    private final MutableLiveData<Boolean> _isMasterOn;
    private final MutableLiveData<WorkPovButtonState> _povButtonState;
    private final MutableLiveData<I4mGLPov> _scenePov;

    // initialisation

    public WorkViewModel(UserPreferencesRepository userPreferencesRepository) {

        this.userPreferencesRepository = userPreferencesRepository;

        // initialise user preferences

        userPrefersPovNorthUp = userPreferencesRepository.getUserPrefersPovNorthUp();
        userPrefersPov2D = userPreferencesRepository.getUserPrefersPov2D();

        // initialise state


        boolean initialIsAutoShutoffEnabled = userPreferencesRepository.getAutoShutoffEnabled();
        _isAutoShutoffEnabled = new MutableLiveData<>();
        // MutableLiveData.setValue must run on the main thread, so the view model must be
        // constructed there too.
        _isAutoShutoffEnabled.setValue(initialIsAutoShutoffEnabled);

        boolean initialIsMasterOn = false;
        _isMasterOn = new MutableLiveData<>();
        _isMasterOn.setValue(initialIsMasterOn);

        WorkPovButtonState initialPovButtonState = WorkPovButtonState.MAP_SELECTED;
        _povButtonState = new MutableLiveData<>();
        _povButtonState.setValue(initialPovButtonState);

        I4mGLPov initialScenePov = I4mGLPov.MAP;
        _scenePov = new MutableLiveData<>();
        _scenePov.setValue(initialScenePov);

    }

    // getters

    public LiveData<Boolean> isAutoShutoffEnabled() {
        return _isAutoShutoffEnabled;
    }

    public LiveData<Boolean> isMasterOn() {
        return _isMasterOn;
    }

    public LiveData<WorkPovButtonState> getPovButtonState() {
        return _povButtonState;
    }

    public LiveData<I4mGLPov> getScenePov() {
        return _scenePov;
    }

    // state mutations

    public void setScenePov(I4mGLPov scenePov) {
        _scenePov.setValue(scenePov);
        updatePovButtonState();
    }

    public void toggleScenePov() {

        I4mGLPov currentScenePov = _scenePov.getValue();
        Boolean isMasterOn = _isMasterOn.getValue();
        // The constructor sets both values, so a null here only follows something like
        // setScenePov(null), which makes toggling a no-op.
        if (currentScenePov == null || isMasterOn == null)
            return;

        // fetch new pov
        I4mGLPov newScenePov = ScenePovUseCase.toggleScenePov(userPrefersPovNorthUp, currentScenePov, isMasterOn);

        // store 2D pov if we should
        if (ScenePovUseCase.shouldStoreNewPreferredPov2D(newScenePov)) {
            // The 2D preference is persisted only for POVs the use case selects. The cache is then
            // read back so it matches what the repository holds.
            boolean newUserPrefersPov2D = ScenePovUseCase.calculateUserPrefersPov2D(newScenePov);
            userPreferencesRepository.putUserPrefersPov2D(newUserPrefersPov2D);
            userPrefersPov2D = userPreferencesRepository.getUserPrefersPov2D();
        }

        // The POV is set before updatePovButtonState runs because that method reads _scenePov.
        _scenePov.setValue(newScenePov);
        updatePovButtonState();

    }

    private void updatePovButtonState() {

        I4mGLPov currentScenePov = _scenePov.getValue();
        Boolean isMasterOn = _isMasterOn.getValue();
        if (currentScenePov == null || isMasterOn == null)
            return;

        WorkPovButtonState workPovButtonState = WorkPovButtonUseCase.calculateWorkPovButtonState(currentScenePov, isMasterOn);
        _povButtonState.setValue(workPovButtonState);
    }

    public void putUserPrefersNorthUp(boolean userPrefersNorthUp) {

        // store north up user preference
        userPreferencesRepository.putUserPrefersPovNorthUp(userPrefersNorthUp);

        // set user PrefersPovNorthUp and use it to update the pov
        userPrefersPovNorthUp = userPreferencesRepository.getUserPrefersPovNorthUp();
        // The POV is replaced whatever the master state is, so a MAP view shown while master is
        // off also switches to the preferred POV.
        I4mGLPov newScenePov = ScenePovUseCase.calculateUserPreferredPov(userPrefersPovNorthUp, userPrefersPov2D);
        setScenePov(newScenePov); // updates the button state as well
    }

    public void setMasterOn(boolean isMasterOn) {

        Boolean currentIsMasterOn = _isMasterOn.getValue();
        if (currentIsMasterOn == null)
            return;

        // Switching off to on moves a MAP view to the preferred POV and leaves any other POV
        // alone. Switching on to off forces MAP, and setting the same value changes no POV.
        if (isMasterOn && !currentIsMasterOn) {
            I4mGLPov currentScenePov = _scenePov.getValue();
            if (currentScenePov != null && currentScenePov == I4mGLPov.MAP) {
                I4mGLPov newScenePov = ScenePovUseCase.calculateUserPreferredPov(userPrefersPovNorthUp, userPrefersPov2D);
                _scenePov.setValue(newScenePov);
            }
        } else if (!isMasterOn && currentIsMasterOn) {
            _scenePov.setValue(I4mGLPov.MAP);
        }

        // The master flag is stored before the button update because updatePovButtonState reads
        // both master and POV.
        _isMasterOn.setValue(isMasterOn);
        updatePovButtonState();
    }

    public void toggleAutoShutoffEnabled() {
        Boolean currentIsAutoShutoffEnabled = _isAutoShutoffEnabled.getValue();
        if (currentIsAutoShutoffEnabled == null)
            return;
        boolean newIsAutoShutoffEnabled = !currentIsAutoShutoffEnabled;
        userPreferencesRepository.putAutoShutoffEnabled(newIsAutoShutoffEnabled);
        // The stored value is read back, so observers see what the repository actually holds.
        _isAutoShutoffEnabled.setValue(userPreferencesRepository.getAutoShutoffEnabled());
    }
}
