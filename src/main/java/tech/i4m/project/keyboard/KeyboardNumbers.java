/*
 * Runs an on-screen numeric keypad that edits a number string and returns it to the calling
 * activity as a result. The caller builds the launch intent with the nested IntentBuilder, and
 * onCreate reads its extras into the mode and limit fields. After the first layout pass, the
 * keypad layout is inflated and its buttons are wired. Each key press edits the shared
 * stringBuilder and redraws the EditText, while a handler that reposts itself blinks a cursor.
 * Enter runs checkInputIsValid before returning the text with the destination id, and Cancel
 * returns dataIsValid false.
 */
package tech.i4m.project.keyboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.DecimalFormat;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

/**
 * Keeps the typed text in stringBuilder rather than in the EditText, which only displays it and is
 * overwritten on every change and every cursor blink.
 */
public class KeyboardNumbers extends BaseActivity {

    //settings
    private boolean logging = false;

    //variables and objects
    Handler messageDelayHandler = new Handler();
    /**
     * Drives the cursor loop in updateCursor; onPause clears its pending callbacks, which stops
     * the loop.
     */
    Handler cursorDelayHandler = new Handler();
    /**
     * Flipped on each blink; true means the trailing "|" is currently drawn.
     */
    private boolean cursorVisible;
    /**
     * Holds the number being typed, without the cursor mark; this string is what goes back as
     * stringResult.
     */
    private StringBuilder stringBuilder;
    private EditText editingTextView;
    /**
     * Not used while editing; it is passed back unchanged in the Enter result so the caller can
     * tell which field the value is for.
     */
    private int destinationResId;
    private boolean inputTypePassword;
    private Button showPasswordBtn;
    private boolean numberAllowDecimal;
    private boolean numberAllowNegative;
    /**
     * Boxed Doubles, auto-unboxed when compared with inputVal in checkInputIsValid.
     */
    private Double numberMaxValue;
    private Double numberMinValue;
    /**
     * Upper bound on digits after the point, checked only when Enter is pressed, not while typing.
     */
    private int numberMaxDecimals;

    //UI elements
    private Button numbersBtn1;
    private Button numbersBtn2;
    private Button numbersBtn3;
    private Button numbersBtn4;
    private Button numbersBtn5;
    private Button numbersBtn6;
    private Button numbersBtn7;
    private Button numbersBtn8;
    private Button numbersBtn9;
    private Button numbersBtn0;
    private Button numbersBtnDelete;
    private Button numbersBtnNegative;
    private Button numbersBtnPoint;
    private Button numbersBtnCancel;
    private Button numbersBtnEnter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_numbers);

        //set editor cursor to off by default
        cursorVisible = false;

        //init stringBuilder
        stringBuilder = new StringBuilder();

        //init global objects
        editingTextView = (EditText) findViewById(R.id.inputTextView);

        //init global variables
        destinationResId = -1;
        inputTypePassword = false;
        numberAllowDecimal = false;
        numberAllowNegative = false;
        // These defaults apply only when the activity starts without extras; with a bundle, every
        // one of them is replaced by the values read below.
        numberMaxValue = Double.MAX_VALUE;
        numberMinValue = -Double.MAX_VALUE;
        numberMaxDecimals = 10;

        //init global UI elements
        showPasswordBtn = (Button) findViewById(R.id.showPasswordBtn);

        //get intents bundle data and set variables
        Bundle bundle = getIntent().getExtras();
        // Every key is read unconditionally, and absent numeric keys read as 0 and absent booleans
        // as false; IntentBuilder.build puts all of them, so launches through it carry the
        // builder's defaults.
        if (bundle != null) {
            //get inputTypePassword
            inputTypePassword = bundle.getBoolean("inputTypePassword");
            if (inputTypePassword) {
                // The password variation masks the text, and the show button becomes visible only
                // in this mode.
                editingTextView.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPasswordBtn.setVisibility(View.VISIBLE);
            }
            //get stringToEdit
            String stringToEdit = bundle.getString("stringToEdit");
            // Pre-fills the editor with the caller's text, so typing continues from its end; for
            // example "12" followed by a press of 5 gives "125".
            stringBuilder.append(stringToEdit);
            //get destinationResId
            destinationResId = bundle.getInt("destinationResId");
            //initialize numbers settings
            numberAllowDecimal = bundle.getBoolean("numberAllowDecimal");
            numberAllowNegative = bundle.getBoolean("numberAllowNegative");
            numberMaxValue = bundle.getDouble("numberMaxValue");
            numberMinValue = bundle.getDouble("numberMinValue");
            numberMaxDecimals = bundle.getInt("numberMaxDecimals");
        }

        //start the editor cursor
        updateCursor();

        //set view when view has finished loading
        ConstraintLayout mainLayout = findViewById(R.id.main);
        // Posting to the layout runs after the first layout pass, and the extra 1 ms delay defers
        // insertKeyboard by one more message, so the container exists before the keypad is
        // inflated into it.
        mainLayout.post(() -> {
            //take time to complete loading before running the insertKeyboard method, otherwise results unreliable
            Handler handler = new Handler(); handler.postDelayed(() -> { insertKeyboard(); }, 1);
        });

    }



    //
    //Basic setup

    @Override
    protected void onPause() {
        super.onPause();
        //clear delay handlers
        messageDelayHandler.removeCallbacksAndMessages(null);
        // Removes the pending blink and any pending message hide; otherwise the cursor runnable
        // would keep reposting itself every 600 ms while the activity is paused.
        cursorDelayHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Alternates between drawing the text with and without a trailing "|", then schedules itself
     * again after 600 ms. The cursor therefore flips about every 0.6 s until callbacks are
     * removed. Because each redraw reads stringBuilder, key presses between blinks also show at
     * the next tick.
     */
    private void updateCursor(){
        //update cursor visibility
        cursorVisible = !cursorVisible;
        //set text
        if(cursorVisible)
        {
            editingTextView.setText(stringBuilder.toString() + "|");
        }else{
            editingTextView.setText(stringBuilder.toString());
        }
        //handle redraw
        cursorDelayHandler.postDelayed(() -> { updateCursor(); }, 600);
    }

    /**
     * Inflates the keypad into keyboardContainer and attaches it, after which the activity's
     * findViewById can reach the keypad buttons.
     */
    public void insertKeyboard() {
        //set the numbers keyboard layout
        LayoutInflater.from(this).inflate(R.layout.layout_keyboard_numbers, (ViewGroup) findViewById(R.id.keyboardContainer), true);
        //run numbers keyboard methods
        initButtonsNumbers();
        // Must run after initButtonsNumbers, because this method and the listener setters
        // dereference the button fields; a null field would throw, and the exception would be
        // swallowed by that method's catch.
        greyOutButtonsNumbers();
        setOnclickBasicButtonsNumbers();
        // The show/hide button is wired next only in password mode, the only mode in which
        // onCreate makes it visible.
        setOnclickSpecialButtonsNumbers();
        //run specific methods
        if(inputTypePassword){setOnclickViewPasswordBtn();}
    }

    //specific numbers keyboard methods

    public void initButtonsNumbers(){
        try {
            //init buttons
            numbersBtn1 = (Button) findViewById(R.id.numbersBtn1);
            numbersBtn2 = (Button) findViewById(R.id.numbersBtn2);
            numbersBtn3 = (Button) findViewById(R.id.numbersBtn3);
            numbersBtn4 = (Button) findViewById(R.id.numbersBtn4);
            numbersBtn5 = (Button) findViewById(R.id.numbersBtn5);
            numbersBtn6 = (Button) findViewById(R.id.numbersBtn6);
            numbersBtn7 = (Button) findViewById(R.id.numbersBtn7);
            numbersBtn8 = (Button) findViewById(R.id.numbersBtn8);
            numbersBtn9 = (Button) findViewById(R.id.numbersBtn9);
            numbersBtn0 = (Button) findViewById(R.id.numbersBtn0);
            numbersBtnDelete = (Button) findViewById(R.id.numbersBtnDelete);
            numbersBtnNegative = (Button) findViewById(R.id.numbersBtnNegative);
            numbersBtnPoint = (Button) findViewById(R.id.numbersBtnPoint);
            numbersBtnCancel = (Button) findViewById(R.id.numbersBtnCancel);
            numbersBtnEnter = (Button) findViewById(R.id.numbersBtnEnter);
        } catch (Exception e) {
            // With logging false, exceptions in these setup methods are dropped silently and the
            // remaining setup steps still run.
            if(logging) {Log.d("console", "exception at initButtonsNumbers", e);}
        }
    }

    /**
     * Disallowed keys are blanked by clearing their label only. They stay clickable, but
     * setOnclickSpecialButtonsNumbers attaches no listener to them, so pressing them does nothing.
     */
    public void greyOutButtonsNumbers(){
        try {
            //blank Point button if not allowed
            if(!numberAllowDecimal) {
                numbersBtnPoint.setText("");
            }
            //blank Negative button if not allowed
            if(!numberAllowNegative) {
                numbersBtnNegative.setText("");
            }
        } catch (Exception e) {
            if(logging) {Log.d("console", "exception at greyOutButtonsNumbers", e);}
        }
    }

    /**
     * Each digit key appends its own label text, so the typed characters come from the layout's
     * labels, not from constants here.
     */
    public void setOnclickBasicButtonsNumbers(){
        try {
            //set onclick listeners for number buttons
            numbersBtn1.setOnClickListener(view -> {
                handleBasicButtonPress(numbersBtn1.getText().toString());
            });
            numbersBtn2.setOnClickListener(view -> {
                handleBasicButtonPress(numbersBtn2.getText().toString());
            });
            numbersBtn3.setOnClickListener(view -> {
                handleBasicButtonPress(numbersBtn3.getText().toString());
            });
            numbersBtn4.setOnClickListener(view -> {
                handleBasicButtonPress(numbersBtn4.getText().toString());
            });
            numbersBtn5.setOnClickListener(view -> {
                handleBasicButtonPress(numbersBtn5.getText().toString());
            });
            numbersBtn6.setOnClickListener(view -> {
                handleBasicButtonPress(numbersBtn6.getText().toString());
            });
            numbersBtn7.setOnClickListener(view -> {
                handleBasicButtonPress(numbersBtn7.getText().toString());
            });
            numbersBtn8.setOnClickListener(view -> {
                handleBasicButtonPress(numbersBtn8.getText().toString());
            });
            numbersBtn9.setOnClickListener(view -> {
                handleBasicButtonPress(numbersBtn9.getText().toString());
            });
            numbersBtn0.setOnClickListener(view -> {
                handleBasicButtonPress(numbersBtn0.getText().toString());
            });
        } catch (Exception e) {
            if(logging) {Log.d("console", "exception at setOnclickBasicButtonsNumbers", e);}
        }
    }

    public void setOnclickSpecialButtonsNumbers(){
        // Delete removes only the last character and ignores an empty string; like the other keys,
        // it redraws without the cursor mark until the next blink.
        try{
            //set onclick listener for numbersBtnCancel
            numbersBtnCancel.setOnClickListener(view -> {
                //close keyboard and return nothing
                Intent intent = new Intent();
                //send filler result
                intent.putExtra("dataIsValid", false);
                // Cancel still reports RESULT_OK, so callers tell it apart from Enter by
                // dataIsValid being false.
                setResult(RESULT_OK, intent);
                finish();
                // Zero animation ids suppress the closing transition.
                overridePendingTransition(0, 0);
            });

            //set onclick listener for numbersBtnDelete
            numbersBtnDelete.setOnClickListener(view -> {
                //delete last character
                if (stringBuilder.length()==0){
                    //do nothing
                }else{
                    //delete last character
                    stringBuilder.deleteCharAt(stringBuilder.length()-1);
                    //update text
                    editingTextView.setText(stringBuilder.toString());
                }
            });

            // Point adds at most one point and puts a zero before it on empty input: "" becomes
            // "0.", "12" becomes "12.", and "1.2" stays as is. Only emptiness is tested, so a
            // point after a lone "-" gives "-.".
            if(numberAllowDecimal){
                //set onclick listener for numbersBtnPoint
                findViewById(R.id.numbersBtnPoint).setOnClickListener(view -> {
                    //check if stringBuilder already contains decimal point
                    if(stringBuilder.indexOf(".")==-1)
                    {
                        //check if stringBuilder is empty
                        if(stringBuilder.length() == 0){
                            //empty, so add a zero before decimal
                            stringBuilder.append("0.");
                        }else{
                            //not empty, so add decimal point
                            stringBuilder.append(".");
                        }
                    }
                    //update text
                    editingTextView.setText(stringBuilder.toString());
                });
            }

            // Negative toggles a leading sign: "" becomes "-", "12" becomes "-12", and "-12"
            // becomes "12". It works at any point during typing, because the sign is always
            // inserted or removed at index 0.
            if(numberAllowNegative){
                //set onclick listener for numbersBtnNegative
                findViewById(R.id.numbersBtnNegative).setOnClickListener(view -> {
                    if (stringBuilder.length()==0){
                        //add negative sign
                        stringBuilder.append("-");
                    }else if(stringBuilder.charAt(0)=='-'){
                        //remove negative sign
                        stringBuilder.deleteCharAt(0);
                    }else{
                        //add negative sign
                        stringBuilder.insert(0, "-");
                    }
                    //update text
                    editingTextView.setText(stringBuilder.toString());
                });
            }

            //set onclick listener for numbersBtnEnter
            numbersBtnEnter.setOnClickListener(view -> {
                //check the state of the input data
                if(checkInputIsValid()){
                    //return intent with result data
                    Intent intent = new Intent();
                    //send data to previous activity
                    intent.putExtra("dataIsValid", true);
                    // checkInputIsValid has already stripped any trailing point, so "12." is
                    // returned as "12".
                    intent.putExtra("stringResult", stringBuilder.toString());
                    //send back the destination viewID
                    intent.putExtra("destinationResId", destinationResId);
                    // Both outcomes use RESULT_OK and differ by dataIsValid; destinationResId is
                    // echoed so the caller knows which field to fill.
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(0, 0);
                }else{
                    //data is invalid
                    clearMessage();
                }
            });
        } catch (Exception e) {
            if(logging) {Log.d("console", "exception at setOnclickSpecialButtonsNumbers", e);}
        }
    }

    //other methods

    public void setOnclickViewPasswordBtn(){
        // Checks the password variation bit of the current input type: if it is set, the field
        // switches to plain multi-line text; otherwise the text is masked again.
        try {
            //set password show/hide button if required
            showPasswordBtn.setOnClickListener(v -> {
                /*show or hide password*/
                if(((editingTextView.getInputType()& InputType.TYPE_TEXT_VARIATION_PASSWORD)!=0))
                {
                    //show password
                    editingTextView.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                }
                else{
                    //hide password
                    editingTextView.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            });

        } catch (Exception e) {
            if(logging) {Log.d("console", "exception at setOnclickViewPasswordBtn", e);}
        }
    }

    /**
     * Appends whatever string it is given, not just one digit, and redraws without the cursor
     * mark.
     */
    public void handleBasicButtonPress(String character){
        try {
            //append and update to stringBuilder
            stringBuilder.append(character);
            //update
            editingTextView.setText(stringBuilder.toString());
        } catch (Exception e) {
            if(logging) {Log.d("console", "exception at handleBasicButtonPress", e);}
        }
    }

    /**
     * Runs the checks in this order: empty, above max, below min, too many decimals. On the first
     * failure it shows the reason in messageTextView and returns false. On success it also strips
     * a trailing point from stringBuilder, so it changes the returned value as well as testing it.
     * After a false result, the activity stays open and the Enter listener calls clearMessage to
     * hide the message later.
     */
    public boolean checkInputIsValid()
    {
        try {
            //validate the input data, check format is not empty
            TextView messageView = findViewById(R.id.messageTextView);

            //validate user input
            if(stringBuilder.length()==0){
                //empty string
                messageView.setVisibility(View.VISIBLE);
                messageView.setText("Enter a number, or Cancel");
                return false;
            }

            //declare variables
            String inputStr = stringBuilder.toString();
            String limitStr;
            // Text that is not a complete number, such as "-" or "-.", makes parseDouble throw;
            // the catch then returns false without writing a new message.
            double inputVal = Double.parseDouble(inputStr);
            // Limits are shown with at most three decimals, so a max of 12.5 reads "Maximum is
            // 12.5" and 0.12345 reads "0.123". Both bounds are inclusive, so a value equal to
            // numberMaxValue passes.
            DecimalFormat df = new DecimalFormat("#.###");

            //check above or below required number range

            if(inputVal > numberMaxValue){
                //maximum value reached
                limitStr = df.format(numberMaxValue);
                messageView.setVisibility(View.VISIBLE);
                messageView.setText("Maximum is " + limitStr);
                return false;
            } else if(inputVal < numberMinValue){
                //minimum value reached
                limitStr = df.format(numberMinValue);
                messageView.setVisibility(View.VISIBLE);
                messageView.setText("Minimum is " + limitStr);
                return false;
            }

            //check number of decimals does not exceed requirement

            int numOfDecimals = 0;
            String[] arrOfStr;

            //count number of decimals in inputstring
            if(inputStr.contains(".")) {
                // The point is escaped because split takes a regex. "1.25" gives ["1","25"],
                // counted as 2 decimals, while "12." gives ["12"], because trailing empty strings
                // are dropped, so it counts 0.
                arrOfStr = inputStr.split("\\.");
                if(arrOfStr.length == 2) {
                    numOfDecimals = arrOfStr[1].length();
                }
            }

            // With numberMaxDecimals 2, for example, "3.145" counts 3 and is refused with "Maximum
            // decimal places 2".
            if(numOfDecimals > numberMaxDecimals){
                //exceed number of decimals
                limitStr = df.format(numberMaxDecimals);
                messageView.setVisibility(View.VISIBLE);
                messageView.setText("Maximum decimal places " + limitStr);
                return false;
            }

            //all tests passed

            //remove trailing decimal point if it exists
            if(stringBuilder.charAt(stringBuilder.length()-1)=='.') {
                // Runs only after every check has passed, so rejected input keeps its trailing
                // point for further editing.
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
        } catch (Exception e) {
            if(logging) {Log.d("console", "exception at checkInputIsValid", e);}
            return false;
        }
        return true;
    }

    /**
     * Cancels any pending hide before posting a new one, so repeated invalid presses restart the 2
     * second timer instead of an older timer hiding a newer message.
     */
    public void clearMessage()
    {
        try {
            messageDelayHandler.removeCallbacksAndMessages(null);
            //clear the message after a period of time
            TextView messageView = findViewById(R.id.messageTextView);
            messageDelayHandler.postDelayed(() ->  { messageView.setVisibility(View.INVISIBLE); }, 2000);
        } catch (Exception e) {
            if(logging) {Log.d("console", "exception at clearMessage", e);}
        }
    }

    /**
     * Builds the launch intent for this activity. Its field defaults mirror those set in onCreate,
     * and build writes every key that onCreate reads, so options left unset keep these defaults
     * after passing through the bundle.
     */
    public static class IntentBuilder{

        private String stringToEdit;
        private int destinationResId = -1;
        private boolean inputTypePassword = false;
        private boolean numberAllowDecimal = false;
        private boolean numberAllowNegative = false;
        private double numberMaxValue = Double.MAX_VALUE;
        private double numberMinValue = -Double.MAX_VALUE;
        private int numberMaxDecimals = 10;

        /**
         * stringToEdit is the only required value; it pre-fills the editor.
         */
        public IntentBuilder(String stringToEdit){
            this.stringToEdit = stringToEdit;
        }

        /**
         * Each setter returns this so calls can be chained before build.
         */
        public IntentBuilder destinationResId(int destinationResId){
            this.destinationResId = destinationResId;
            return this;
        }

        public IntentBuilder inputTypePassword(boolean inputTypePassword){
            this.inputTypePassword = inputTypePassword;
            return this;
        }

        public IntentBuilder numberAllowDecimal(boolean numberAllowDecimal){
            this.numberAllowDecimal = numberAllowDecimal;
            return this;
        }

        public IntentBuilder numberAllowNegative(boolean numberAllowNegative){
            this.numberAllowNegative = numberAllowNegative;
            return this;
        }

        public IntentBuilder numberMaxValue(double numberMaxValue){
            this.numberMaxValue = numberMaxValue;
            return this;
        }

        public IntentBuilder numberMinValue(double numberMinValue){
            this.numberMinValue = numberMinValue;
            return this;
        }

        public IntentBuilder numberMaxDecimals(int numberMaxDecimals){
            this.numberMaxDecimals = numberMaxDecimals;
            return this;
        }

        /**
         * For example, new
         * IntentBuilder("5").numberAllowDecimal(true).numberMaxDecimals(2).build(this) starts a
         * decimal keypad showing "5" that accepts up to two decimal places.
         */
        public Intent build(Context context){
            return new Intent(context, KeyboardNumbers.class)
                    .putExtra("stringToEdit", stringToEdit)
                    .putExtra("destinationResId", destinationResId)
                    .putExtra("inputTypePassword", inputTypePassword)
                    .putExtra("numberAllowDecimal", numberAllowDecimal)
                    .putExtra("numberAllowNegative", numberAllowNegative)
                    .putExtra("numberMaxValue", numberMaxValue)
                    .putExtra("numberMinValue", numberMinValue)
                    .putExtra("numberMaxDecimals", numberMaxDecimals);
        }
    }

}
