/*
 * Full-screen on-screen QWERTY keyboard activity that edits one string and hands it back to its
 * caller as an activity result. A caller builds the launch Intent with IntentBuilder, and onCreate
 * reads those extras into fields, seeds stringBuilder with the starting text, starts the blinking
 * cursor and defers inflating the keys to insertKeyboard. Each key press appends that button's
 * current label to stringBuilder, and the mode keys relabel the same letter buttons, so one set of
 * buttons serves lower case, upper case, numbers and symbols. Enter checks the length limit and
 * returns the text with dataIsValid true and the echoed destinationResId, while Cancel returns
 * dataIsValid false. Two Handlers drive the cursor blink and the timed hiding of the error
 * message, and onPause clears both.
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

import java.util.Locale;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;

public class KeyboardQwerty extends BaseActivity {
    /////////////////////////////////////////////////////////////////
    //INTENTS AND RESULTS SECTION
    public static class IntentBuilder {
        /**
         * Builder fields start at the same defaults onCreate falls back to: no destination (-1),
         * plain text, a 500-character limit and special characters allowed; stringToEdit is the
         * only value the constructor requires.
         */
        private String stringToEdit;
        private int destinationResId = -1;
        private boolean inputTypePassword = false;
        /**
         * The limit is checked only when Enter is pressed, not while typing; see
         * checkInputIsValid.
         */
        private int qwertyMaxCharacters = 500;
        private boolean specialCharactersAreAllowed = true;


        public IntentBuilder(String stringToEdit) {
            this.stringToEdit = stringToEdit;
        }

        /**
         * Opaque id that comes straight back in the result under the same key, so a caller that
         * opens the keyboard for several targets can route the returned text.
         */
        public IntentBuilder destinationResId(int destinationResId) {
            this.destinationResId = destinationResId;
            return this;
        }

        public IntentBuilder inputTypePassword(boolean inputTypePassword) {
            this.inputTypePassword = inputTypePassword;
            return this;
        }

        public IntentBuilder qwertyMaxCharacters(int qwertyMaxCharacters) {
            this.qwertyMaxCharacters = qwertyMaxCharacters;
            return this;
        }

        public IntentBuilder allowSpecialCharacters(boolean specialCharactersAreAllowed) {
            this.specialCharactersAreAllowed = specialCharactersAreAllowed;
            return this;
        }

        /**
         * Every option is written as an extra, so onCreate always sees a full set of keys; these
         * key strings must match the ones read in onCreate exactly, or Bundle.getInt and
         * getBoolean quietly return 0 or false.
         */
        public Intent build(Context context) {
            return new Intent(context, KeyboardQwerty.class)
                    .putExtra("stringToEdit", stringToEdit)
                    .putExtra("destinationResId", destinationResId)
                    .putExtra("inputTypePassword", inputTypePassword)
                    .putExtra("qwertyMaxCharacters", qwertyMaxCharacters)
                    .putExtra("specialCharactersAreAllowed", specialCharactersAreAllowed);
        }
    }


    /////////////////////////////////////////////////////////////////
    //KEYBOARD MODE SECTION
    private enum Mode {ALPHA_LOWER_CASE, ALPHA_UPPER_CASE, NUMBERS, SYMBOLS}

    /**
     * Current layer of the key labels; insertKeyboard sets it to ALPHA_LOWER_CASE and only the
     * Caps and Numbers keys change it, each then calling applyKeyboardModeQwerty to relabel the
     * buttons.
     */
    private Mode qwertyMode;


    /////////////////////////////////////////////////////////////////
    //MAIN ACTIVITY SECTION

    private EditText editingTextView;
    /**
     * Holds the real text being edited; the EditText may show an extra trailing '|' from the
     * cursor blink, so results are always taken from here, never from the field.
     */
    private StringBuilder stringBuilder;
    /**
     * Flipped on every blink tick; it starts false so the first updateCursor call shows the
     * cursor.
     */
    private boolean cursorVisible;
    private int qwertyMaxCharacters;
    private int destinationResId;
    private boolean inputTypePassword;
    private boolean specialCharactersAreAllowed;
    /**
     * While false, the catch blocks below swallow exceptions with no output at all.
     */
    private boolean logging = false;


    /**
     * Shown only in password mode, and its click listener is attached only in that mode.
     */
    private Button showPasswordBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_qwerty);
        // Defaults are set before reading extras so a launch without any extras still has a usable
        // state; specialCharactersAreAllowed is not reset here and keeps its Java default of false
        // in that case.
        cursorVisible = false;
        stringBuilder = new StringBuilder();
        editingTextView = (EditText) findViewById(R.id.inputTextView);
        destinationResId = -1;
        inputTypePassword = false;
        showPasswordBtn = (Button) findViewById(R.id.showPasswordBtn);
        qwertyMaxCharacters = 500;


        // A missing key reads as false, 0 or null, so an Intent built without qwertyMaxCharacters
        // gives a limit of 0 and any non-empty text then fails the Enter check.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            inputTypePassword = extras.getBoolean("inputTypePassword");
            if (inputTypePassword) {//set input type to password
                editingTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPasswordBtn.setVisibility(View.VISIBLE);
            }
            String stringToEdit = extras.getString("stringToEdit");
            // The starting text goes into stringBuilder, not the EditText; updateCursor below
            // copies it to the screen.
            stringBuilder.append(stringToEdit);
            destinationResId = extras.getInt("destinationResId");
            qwertyMaxCharacters = extras.getInt("qwertyMaxCharacters");
            specialCharactersAreAllowed = extras.getBoolean("specialCharactersAreAllowed");
        }
        // Starts the self-rescheduling blink loop, which also performs the first render of the
        // initial text.
        updateCursor();
        ConstraintLayout view = findViewById(R.id.main);
        // Moves insertKeyboard out of onCreate: it runs on the main thread only after the root
        // view's posted task is reached and a further 1 ms delay on a new Handler has passed.
        view.post(() -> {
            Handler handler = new Handler();
            handler.postDelayed(() -> insertKeyboard(), 1);
        });
    }//end onCreate

    /**
     * Both Handlers use the no-argument constructor while the activity is created, so they post to
     * that thread's looper; each holds only its own callbacks, letting onPause and clearMessage
     * cancel one without touching the other.
     */
    Handler messageDelayHandler = new Handler();
    Handler cursorDelayHandler = new Handler();

    @Override
    protected void onPause() {
        super.onPause();
        // Passing null removes every pending callback posted through that Handler, so the next
        // blink and any scheduled message hide are dropped and neither fires on a paused screen.
        messageDelayHandler.removeCallbacksAndMessages(null);
        cursorDelayHandler.removeCallbacksAndMessages(null);
    }//end onPause

    /**
     * Each call flips cursorVisible, redraws stringBuilder with or without a trailing '|', and
     * schedules itself again 600 ms later, so the cursor toggles about every 0.6 s until onPause
     * removes the pending call; because setText replaces the whole text, a key press that redraws
     * without the bar is corrected on the next tick.
     */
    private void updateCursor() {
        cursorVisible = !cursorVisible;
        if (cursorVisible) {
            editingTextView.setText(stringBuilder.toString() + "|");
        } else {
            editingTextView.setText(stringBuilder.toString());
        }
        cursorDelayHandler.postDelayed(() -> updateCursor(), 600);
    }//end updateCursor

    /**
     * Order matters: the layout must be inflated into keyboardContainer before initButtonsQwerty
     * can find the buttons, listeners are then attached to those references, and
     * applyKeyboardModeQwerty gives the keys their first labels from the mode set just above.
     */
    public void insertKeyboard() {
        LayoutInflater.from(this).inflate(R.layout.layout_keyboard_qwerty, (ViewGroup) findViewById(R.id.keyboardContainer), true);
        qwertyMode = Mode.ALPHA_LOWER_CASE;
        initButtonsQwerty();
        setOnclickBasicButtonsQwerty();
        setOnclickSpecialButtonsQwerty();
        applyKeyboardModeQwerty();
        // Show-password toggling is wired only for password input, matching the button visibility
        // set in onCreate.
        if (inputTypePassword) {
            setOnclickViewPasswordBtn();
        }
    }//end insertKeyboard

    /**
     * Letter and punctuation buttons are reused across modes; their visible label is also the text
     * they type.
     */
    private Button qwertyBtnA, qwertyBtnB, qwertyBtnC, qwertyBtnD, qwertyBtnE;
    private Button qwertyBtnF, qwertyBtnG, qwertyBtnH, qwertyBtnI, qwertyBtnJ;
    private Button qwertyBtnK, qwertyBtnL, qwertyBtnM, qwertyBtnN, qwertyBtnO;
    private Button qwertyBtnP, qwertyBtnQ, qwertyBtnR, qwertyBtnS, qwertyBtnT, qwertyBtnU;
    private Button qwertyBtnV, qwertyBtnW, qwertyBtnX, qwertyBtnY, qwertyBtnZ;
    private Button qwertyBtnComma, qwertyBtnPeriod, qwertyBtnUndScore;
    private Button qwertyBtnCancel, qwertyBtnCaps, qwertyBtnSpace, qwertyBtnNumbers, qwertyBtnDelete, qwertyBtnEnter;

    /**
     * Caches every key button once after inflation. An id not present in the inflated layout
     * yields null here without an exception, and the NullPointerException then arises at its first
     * setText or setOnClickListener inside that method's catch; a view that is not a Button throws
     * ClassCastException here, which skips every lookup after it.
     */
    public void initButtonsQwerty() {
        try {
            qwertyBtnA = (Button) findViewById(R.id.qwertyBtnA);
            qwertyBtnB = (Button) findViewById(R.id.qwertyBtnB);
            qwertyBtnC = (Button) findViewById(R.id.qwertyBtnC);
            qwertyBtnD = (Button) findViewById(R.id.qwertyBtnD);
            qwertyBtnE = (Button) findViewById(R.id.qwertyBtnE);
            qwertyBtnF = (Button) findViewById(R.id.qwertyBtnF);
            qwertyBtnG = (Button) findViewById(R.id.qwertyBtnG);
            qwertyBtnH = (Button) findViewById(R.id.qwertyBtnH);
            qwertyBtnI = (Button) findViewById(R.id.qwertyBtnI);
            qwertyBtnJ = (Button) findViewById(R.id.qwertyBtnJ);
            qwertyBtnK = (Button) findViewById(R.id.qwertyBtnK);
            qwertyBtnL = (Button) findViewById(R.id.qwertyBtnL);
            qwertyBtnM = (Button) findViewById(R.id.qwertyBtnM);
            qwertyBtnN = (Button) findViewById(R.id.qwertyBtnN);
            qwertyBtnO = (Button) findViewById(R.id.qwertyBtnO);
            qwertyBtnP = (Button) findViewById(R.id.qwertyBtnP);
            qwertyBtnQ = (Button) findViewById(R.id.qwertyBtnQ);
            qwertyBtnR = (Button) findViewById(R.id.qwertyBtnR);
            qwertyBtnS = (Button) findViewById(R.id.qwertyBtnS);
            qwertyBtnT = (Button) findViewById(R.id.qwertyBtnT);
            qwertyBtnU = (Button) findViewById(R.id.qwertyBtnU);
            qwertyBtnV = (Button) findViewById(R.id.qwertyBtnV);
            qwertyBtnW = (Button) findViewById(R.id.qwertyBtnW);
            qwertyBtnX = (Button) findViewById(R.id.qwertyBtnX);
            qwertyBtnY = (Button) findViewById(R.id.qwertyBtnY);
            qwertyBtnZ = (Button) findViewById(R.id.qwertyBtnZ);
            qwertyBtnComma = (Button) findViewById(R.id.qwertyBtnComma);


            qwertyBtnPeriod = (Button) findViewById(R.id.qwertyBtnPeriod);
            qwertyBtnUndScore = (Button) findViewById(R.id.qwertyBtnUndScore);
            qwertyBtnCancel = (Button) findViewById(R.id.qwertyBtnCancel);
            qwertyBtnCaps = (Button) findViewById(R.id.qwertyBtnCaps);
            qwertyBtnSpace = (Button) findViewById(R.id.qwertyBtnSpace);
            qwertyBtnNumbers = (Button) findViewById(R.id.qwertyBtnNumbers);
            qwertyBtnDelete = (Button) findViewById(R.id.qwertyBtnDelete);
            qwertyBtnEnter = (Button) findViewById(R.id.qwertyBtnEnter);

        } catch (Exception e) {
            if (logging) {
                Log.d("console", "exception at initButtonsQwerty", e);
            }
        }
    }//end initButtonsQwerty


    /**
     * Relabels the shared buttons for qwertyMode, with one case per Mode value. When
     * specialCharactersAreAllowed is false, symbol positions get an empty label, which makes that
     * key type nothing rather than disabling it.
     */
    public void applyKeyboardModeQwerty() {
        try {
            switch (qwertyMode) {
                case ALPHA_LOWER_CASE:
                    qwertyBtnA.setText("a");
                    qwertyBtnB.setText("b");
                    qwertyBtnC.setText("c");
                    qwertyBtnD.setText("d");
                    qwertyBtnE.setText("e");
                    qwertyBtnF.setText("f");
                    qwertyBtnG.setText("g");
                    qwertyBtnH.setText("h");
                    qwertyBtnI.setText("i");
                    qwertyBtnJ.setText("j");
                    qwertyBtnK.setText("k");
                    qwertyBtnL.setText("l");
                    qwertyBtnM.setText("m");
                    qwertyBtnN.setText("n");
                    qwertyBtnO.setText("o");
                    qwertyBtnP.setText("p");
                    qwertyBtnQ.setText("q");
                    qwertyBtnR.setText("r");
                    qwertyBtnS.setText("s");
                    qwertyBtnT.setText("t");
                    qwertyBtnU.setText("u");
                    qwertyBtnV.setText("v");
                    qwertyBtnW.setText("w");
                    qwertyBtnX.setText("x");
                    qwertyBtnY.setText("y");
                    qwertyBtnZ.setText("z");
                    // Punctuation keys follow the same special-character rule in both letter
                    // cases.
                    qwertyBtnComma.setText(specialCharactersAreAllowed ? "," : "");
                    qwertyBtnPeriod.setText(specialCharactersAreAllowed ? "." : "");
                    qwertyBtnUndScore.setText(specialCharactersAreAllowed ? "_" : "");
                    // The Caps key shows the case it will switch to.
                    qwertyBtnCaps.setText("ABC");
                    qwertyBtnNumbers.setText("123");
                    break;
                case ALPHA_UPPER_CASE:
                    qwertyBtnA.setText("A");
                    qwertyBtnB.setText("B");
                    qwertyBtnC.setText("C");
                    qwertyBtnD.setText("D");
                    qwertyBtnE.setText("E");
                    qwertyBtnF.setText("F");
                    qwertyBtnG.setText("G");
                    qwertyBtnH.setText("H");
                    qwertyBtnI.setText("I");
                    qwertyBtnJ.setText("J");
                    qwertyBtnK.setText("K");
                    qwertyBtnL.setText("L");
                    qwertyBtnM.setText("M");
                    qwertyBtnN.setText("N");
                    qwertyBtnO.setText("O");
                    qwertyBtnP.setText("P");
                    qwertyBtnQ.setText("Q");
                    qwertyBtnR.setText("R");
                    qwertyBtnS.setText("S");
                    qwertyBtnT.setText("T");
                    qwertyBtnU.setText("U");
                    qwertyBtnV.setText("V");
                    qwertyBtnW.setText("W");
                    qwertyBtnX.setText("X");
                    qwertyBtnY.setText("Y");
                    qwertyBtnZ.setText("Z");
                    qwertyBtnComma.setText(specialCharactersAreAllowed ? "," : "");
                    qwertyBtnPeriod.setText(specialCharactersAreAllowed ? "." : "");
                    qwertyBtnUndScore.setText(specialCharactersAreAllowed ? "_" : "");
                    qwertyBtnCaps.setText("abc");
                    qwertyBtnNumbers.setText("123");
                    break;
                case NUMBERS:
                    // Digits sit on the top-row positions Q W E R T Y U I O P as 1 to 0 and stay
                    // shown when special characters are off, as does the minus on X.
                    qwertyBtnA.setText(specialCharactersAreAllowed ? "#" : "");
                    qwertyBtnB.setText(specialCharactersAreAllowed ? "=" : "");
                    qwertyBtnC.setText(specialCharactersAreAllowed ? "\u00d7" : "");
                    qwertyBtnD.setText(specialCharactersAreAllowed ? "/" : "");
                    qwertyBtnE.setText("3");
                    qwertyBtnF.setText(specialCharactersAreAllowed ? "\\" : "");
                    qwertyBtnG.setText(specialCharactersAreAllowed ? "'" : "");
                    qwertyBtnH.setText(specialCharactersAreAllowed ? "\"" : "");
                    qwertyBtnI.setText("8");
                    qwertyBtnJ.setText(specialCharactersAreAllowed ? "@" : "");
                    // Multi-character labels: pressing K in this mode appends the four characters
                    // .com in one step.
                    qwertyBtnK.setText(specialCharactersAreAllowed ? ".com" : "");
                    qwertyBtnL.setText(specialCharactersAreAllowed ? ".au" : "");
                    qwertyBtnM.setText(specialCharactersAreAllowed ? ";" : "");
                    qwertyBtnN.setText(specialCharactersAreAllowed ? "*" : "");
                    qwertyBtnO.setText("9");
                    qwertyBtnP.setText("0");
                    qwertyBtnQ.setText("1");
                    qwertyBtnR.setText("4");
                    qwertyBtnS.setText(specialCharactersAreAllowed ? "%" : "");
                    qwertyBtnT.setText("5");
                    qwertyBtnU.setText("7");
                    qwertyBtnV.setText(specialCharactersAreAllowed ? "\u00f7" : "");
                    qwertyBtnW.setText("2");
                    qwertyBtnX.setText("-");
                    qwertyBtnY.setText("6");
                    qwertyBtnZ.setText(specialCharactersAreAllowed ? "+" : "");
                    qwertyBtnComma.setText(specialCharactersAreAllowed ? ":" : "");
                    qwertyBtnPeriod.setText(specialCharactersAreAllowed ? "!" : "");
                    qwertyBtnUndScore.setText(specialCharactersAreAllowed ? "?" : "");
                    qwertyBtnCaps.setText("abc");
                    // This label marks that the next press of the key moves on to SYMBOLS.
                    qwertyBtnNumbers.setText("More...");
                    break;
                case SYMBOLS:
                    // Positions with no symbol get an empty label, so in this mode those keys type
                    // nothing whatever the setting; with special characters off the whole layer is
                    // blank.
                    qwertyBtnA.setText("");
                    qwertyBtnB.setText("");
                    qwertyBtnC.setText("");
                    qwertyBtnD.setText("");
                    qwertyBtnE.setText(specialCharactersAreAllowed ? "|" : "");
                    qwertyBtnF.setText("");
                    qwertyBtnG.setText("");
                    qwertyBtnH.setText(specialCharactersAreAllowed ? "(" : "");
                    qwertyBtnI.setText(specialCharactersAreAllowed ? "]" : "");
                    qwertyBtnJ.setText(specialCharactersAreAllowed ? ")" : "");
                    qwertyBtnK.setText(specialCharactersAreAllowed ? "<" : "");
                    qwertyBtnL.setText(specialCharactersAreAllowed ? ">" : "");
                    qwertyBtnM.setText("");
                    qwertyBtnN.setText("");
                    qwertyBtnO.setText(specialCharactersAreAllowed ? "{" : "");
                    qwertyBtnP.setText(specialCharactersAreAllowed ? "}" : "");
                    qwertyBtnQ.setText(specialCharactersAreAllowed ? "~" : "");
                    qwertyBtnR.setText(specialCharactersAreAllowed ? "^" : "");
                    qwertyBtnS.setText("");
                    qwertyBtnT.setText(specialCharactersAreAllowed ? "&" : "");
                    qwertyBtnU.setText(specialCharactersAreAllowed ? "[" : "");
                    qwertyBtnV.setText("");
                    qwertyBtnW.setText(specialCharactersAreAllowed ? "`" : "");
                    qwertyBtnX.setText("");
                    qwertyBtnY.setText(specialCharactersAreAllowed ? "$" : "");
                    qwertyBtnZ.setText("");
                    qwertyBtnComma.setText("");
                    qwertyBtnPeriod.setText("");
                    qwertyBtnUndScore.setText("");
                    qwertyBtnCaps.setText("abc");
                    qwertyBtnNumbers.setText("More...");
                    break;
            }//end switch qwertyMode

        } catch (Exception e) {
            if (logging) {
                Log.d("console", "exception at applyKeyboardModeQwerty", e);
            }
        }
    }//end applyKeyboardModeQwerty


    /**
     * Each listener reads its button's label at click time rather than capturing a fixed
     * character, so one listener serves every mode; for example button A types 'a', 'A', '#' or
     * nothing depending on qwertyMode and the special-character setting.
     */
    public void setOnclickBasicButtonsQwerty() {
        try {
            qwertyBtnA.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnA.getText().toString()));
            qwertyBtnB.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnB.getText().toString()));
            qwertyBtnC.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnC.getText().toString()));
            qwertyBtnD.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnD.getText().toString()));
            qwertyBtnE.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnE.getText().toString()));
            qwertyBtnF.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnF.getText().toString()));
            qwertyBtnG.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnG.getText().toString()));
            qwertyBtnH.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnH.getText().toString()));
            qwertyBtnI.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnI.getText().toString()));
            qwertyBtnJ.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnJ.getText().toString()));
            qwertyBtnK.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnK.getText().toString()));
            qwertyBtnL.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnL.getText().toString()));
            qwertyBtnM.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnM.getText().toString()));
            qwertyBtnN.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnN.getText().toString()));
            qwertyBtnO.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnO.getText().toString()));
            qwertyBtnP.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnP.getText().toString()));
            qwertyBtnQ.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnQ.getText().toString()));
            qwertyBtnR.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnR.getText().toString()));
            qwertyBtnS.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnS.getText().toString()));
            qwertyBtnT.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnT.getText().toString()));
            qwertyBtnU.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnU.getText().toString()));
            qwertyBtnV.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnV.getText().toString()));
            qwertyBtnW.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnW.getText().toString()));
            qwertyBtnX.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnX.getText().toString()));
            qwertyBtnY.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnY.getText().toString()));
            qwertyBtnZ.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnZ.getText().toString()));
            qwertyBtnComma.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnComma.getText().toString()));
            qwertyBtnPeriod.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnPeriod.getText().toString()));
            qwertyBtnUndScore.setOnClickListener(v -> handleBasicButtonPress(qwertyBtnUndScore.getText().toString()));
        } catch (Exception e) {
            if (logging) {
                Log.d("console", "exception at setOnclickBasicButtonsQwerty", e);
            }
        }
    }//end setOnclickBasicButtonsQwerty

    /**
     * Appends the given text, which may be empty or several characters, and redraws without the
     * cursor bar, which the blink loop restores on its next tick. No length limit is applied here,
     * so the text can grow past qwertyMaxCharacters until Enter rejects it.
     */
    public void handleBasicButtonPress(String character) {
        try {
            stringBuilder.append(character);
            editingTextView.setText(stringBuilder.toString());
        } catch (Exception e) {
            if (logging) {
                Log.d("console", "exception at handleBasicButtonPress", e);
            }
        }
    }//end handleBasicButtonPress

    public void setOnclickSpecialButtonsQwerty() {
        try {
            // Cancel still reports RESULT_OK, so callers must read dataIsValid to tell a cancel
            // from a confirmed edit; overridePendingTransition(0, 0) after finish passes no
            // closing animation.
            qwertyBtnCancel.setOnClickListener(v -> {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("dataIsValid", false);
                setResult(RESULT_OK, returnIntent);
                finish();
                overridePendingTransition(0, 0);
            });
            // Caps toggles between the two letter cases; from NUMBERS or SYMBOLS it always returns
            // to lower case rather than to the last used case.
            qwertyBtnCaps.setOnClickListener(v -> {
                if (qwertyMode == Mode.ALPHA_LOWER_CASE) {
                    qwertyMode = Mode.ALPHA_UPPER_CASE;
                } else if (qwertyMode == Mode.ALPHA_UPPER_CASE) {
                    qwertyMode = Mode.ALPHA_LOWER_CASE;
                } else if (qwertyMode == Mode.NUMBERS || qwertyMode == Mode.SYMBOLS) {
                    qwertyMode = Mode.ALPHA_LOWER_CASE;
                }
                applyKeyboardModeQwerty();
            });
            // Space goes through the same append path as the letter keys.
            qwertyBtnSpace.setOnClickListener(v -> handleBasicButtonPress(" "));
            // Cycles letters, NUMBERS, SYMBOLS, then lower-case letters; the shift state is not
            // kept, so three presses starting from ALPHA_UPPER_CASE end in ALPHA_LOWER_CASE.
            qwertyBtnNumbers.setOnClickListener(v -> {
                if (qwertyMode == Mode.ALPHA_LOWER_CASE
                        || qwertyMode == Mode.ALPHA_UPPER_CASE) {
                    qwertyMode = Mode.NUMBERS;
                } else if (qwertyMode == Mode.NUMBERS) {
                    qwertyMode = Mode.SYMBOLS;
                } else if (qwertyMode == Mode.SYMBOLS) {
                    qwertyMode = Mode.ALPHA_LOWER_CASE;
                }
                applyKeyboardModeQwerty();
            });
            // Removes one char from the end, so a multi-character key such as .com takes four
            // presses to undo; the length check avoids the StringIndexOutOfBoundsException
            // deleteCharAt throws for index -1 on empty text.
            qwertyBtnDelete.setOnClickListener(v -> {
                if (stringBuilder.length() != 0) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    editingTextView.setText(stringBuilder.toString());
                }
            });
            // On success the result carries the text from stringBuilder, never the
            // cursor-decorated field text, and echoes destinationResId; on failure
            // checkInputIsValid has already shown the message.
            qwertyBtnEnter.setOnClickListener(v -> {
                if (checkInputIsValid()) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("dataIsValid", true);
                    returnIntent.putExtra("stringResult", stringBuilder.toString());
                    returnIntent.putExtra("destinationResId", destinationResId);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                    overridePendingTransition(0, 0);
                } else {
                    clearMessage();//hide message after a delay
                }
            });
        } catch (Exception e) {
            if (logging) {
                Log.d("console", "exception at setOnclickSpecialButtonsQwerty", e);
            }
        }
    }//end setOnclickSpecialButtonsQwerty

    /**
     * Tests the password variation bit of the current input type: when set it switches to plain
     * multi-line text so the characters show, otherwise back to the masked password type; only the
     * display changes, never stringBuilder.
     */
    public void setOnclickViewPasswordBtn() {
        try {
            showPasswordBtn.setOnClickListener(v -> {
                if ((editingTextView.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0) {
                    editingTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                } else {
                    editingTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            });
        } catch (Exception e) {
            if (logging) {
                Log.d("console", "exception at setOnclickViewPasswordBtn", e);
            }
        }
    }//end setOnclickViewPasswordBtn


    /**
     * The only rule checked is length: with qwertyMaxCharacters 500, a 500-character string passes
     * and 501 fails. On failure it shows the limit in messageTextView and returns false; any
     * exception falls through to return true, so the input is accepted.
     */
    public boolean checkInputIsValid() {
        try {
            TextView messageView = findViewById(R.id.messageTextView);
            String inputStr = stringBuilder.toString();
            int numOfCharacters = inputStr.length();
            if (numOfCharacters > qwertyMaxCharacters) {
                // Locale.US keeps the limit in ASCII digits whatever the device locale.
                String limitStr = String.format(Locale.US, "%d", qwertyMaxCharacters);
                messageView.setVisibility(View.VISIBLE);
                messageView.setText("Maximum characters " + limitStr);
                return false;
            }
        } catch (Exception e) {
            if (logging) {
                Log.d("console", "exception at checkInputIsValid", e);
            }
        }
        return true;
    }//end checkInputIsValid

    /**
     * Cancels any earlier pending hide first, so repeated invalid Enter presses restart the full 2
     * s countdown from the latest press instead of hiding early.
     */
    public void clearMessage() {
        try {
            messageDelayHandler.removeCallbacksAndMessages(null);
            TextView messageView = findViewById(R.id.messageTextView);
            messageDelayHandler.postDelayed(() -> {
                // INVISIBLE keeps the message's layout space, so the rest of the screen does not
                // shift when it hides.
                messageView.setVisibility(View.INVISIBLE);
            }, 2000);
        } catch (Exception e) {
            if (logging) {
                Log.d("console", "exception at clearMessage", e);
            }
        }
    }//end clearMessage


}//end class keyboardQwerty
