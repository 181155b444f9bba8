package tech.i4m.i4mglimplementationlib;

//ISOBUS version of the auto section mapping where grid map cells may have left or right control values. It holds the last
//value until the other value is present. It is assumed that the turn on control value is received first at the same time
//often but not always there is immediately a turn off control value of zero
public class I4MControlValueTrackerStateOff extends  I4mControlValueTrackerState{
    public I4MControlValueTrackerStateOff(I4mControlValueTracker tracker) {
        super(tracker);
    }
    @Override
    public double calculateControlValue(double turnOnControlValue, double turnOffControlValue) {
        // A nonzero turn-on value starts coverage. The turn-off value from the same update is kept
        // so that a later drop to zero can end it.
        if(turnOnControlValue != 0) {
            tracker.setState(new I4MControlValueTrackerStateOn(tracker, turnOffControlValue));
            return turnOnControlValue;
        }
        else{
            //the state will remain off as long as turn on is 0;
            return 0.0;
        }
    }
}
