package com.welbelix.core.view.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welbelix.core.R;

/**
 * The Calculator dialog fragment is used to make available basic calculation to the user.
 * <p>
 * The fragment does not save its state, so with each screen rotation it loses its state.
 */
public class CalculatorDialogFragment extends android.support.v4.app.DialogFragment {

    // Text view that contains the calculator output, shared among all operations requiring input
    private EditText display = null;
    // Current accumulated value
    private double accumulator = 0;
    // Memory value, currently unused
    private double memory = 0;
    // Operation that will be performed at the next operation due to user choice
    private int pendingOperator = 1;
    // If marked, the next operation forces the entered value to be reset
    private boolean resetOnInput = false;
    // If true it signals that the user has provided input for an operation
    private boolean hasPendingInput = false;
    // The container parameter
    private ViewGroup container = null;
    // Id of the text view in the parent activity where, if found, the result is shown
    private int outputTextViewId;
    // Resource id for the dialog fragment title
    private int titleResourceId;

    /**
     * Inflate the fragment layout.
     *
     * @param inflater  Layout inflater provided by the system.
     * @param container The container the fragment will be attached to
     * @return The inflated layout
     */
    private View inflateLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_calculator, container, false);
    }

    /**
     * Add the decimal part to the value being entered if it's not already present. If the last operation
     * computed a result the calculator is reset before appending the value.
     */
    private void appendDecimal() {
        // Operator 0 means the last action was equals, so any new entry starts a fresh
        // calculation.
        if (pendingOperator == 0) {
            clearAll();
        }

        // After a result is shown, the decimal key starts a new value "0." rather than extending
        // the result.
        if (resetOnInput == true) {
            display.setText("0.");
            display.setSelection(2);
            resetOnInput = false;
        } else {
            if (display.getText().toString().contains(".") == false) {
                display.append(".");
            } else {
                // Returning here keeps hasPendingInput unchanged, since a second dot adds nothing.
                return;
            }
        }

        hasPendingInput = true;
    }

    /**
     * Backspace through the input. If the last operation computed a result this is a no-operation.
     */
    private void backspace() {
        // A shown result cannot be edited; only new input replaces it.
        if (resetOnInput == true) {
            return;
        }

        String text = display.getText().toString();
        if (text.length() > 0) {
            text = text.substring(0, text.length() - 1);
            // Deleting the last digit, even after a minus sign, leaves "0" so that parseDouble
            // always has a number to read.
            if (text.equals("") || text.equals("-")) {
                text = "0";
            }

            display.setText(text);
            display.setSelection(text.length());
        }
    }

    /**
     * Reset current operation. If the last operation computed a result this is a no-operation.
     */
    private void clearEntry() {
        if (resetOnInput == true) {
            return;
        }

        if (display.getText().toString().length() > 0) {
            display.setText("0");
            display.setSelection("0".length());
        }
    }

    /**
     * Toggle sign of the value. If the last operation computed a result this is a no-operation.
     */
    private void toggleSign() {
        if (resetOnInput == true) {
            return;
        }

        String text = display.getText().toString();
        // Zero is left unsigned, so "-0" is never produced.
        if (text.equals("0") == false) {
            if (text.charAt(0) == '-') {
                text = text.substring(1, text.length());
            } else {
                text = '-' + text;
            }

            display.setText(text);
            display.setSelection(text.length());
        }
    }

    /**
     * Reset all values.
     */
    private void clearAll() {
        accumulator = 0;
        display.setText("0");
        display.setSelection("0".length());
        // Operator 1 (add) as the first operator makes the first value entered be added to a zero
        // accumulator.
        pendingOperator = 1;
    }

    /**
     * Bind views to listeners.
     *
     * @param rootView The root view containing all the dialog.
     */
    private void bindViews(View rootView) {
        // Get references to all elements
        display = (EditText) rootView.findViewById(R.id.txtCalc);
        Button btn0 = (Button) rootView.findViewById(R.id.btnZero);
        Button btn1 = (Button) rootView.findViewById(R.id.btnOne);
        Button btn2 = (Button) rootView.findViewById(R.id.btnTwo);
        Button btn3 = (Button) rootView.findViewById(R.id.btnThree);
        Button btn4 = (Button) rootView.findViewById(R.id.btnFour);
        Button btn5 = (Button) rootView.findViewById(R.id.btnFive);
        Button btn6 = (Button) rootView.findViewById(R.id.btnSix);
        Button btn7 = (Button) rootView.findViewById(R.id.btnSeven);
        Button btn8 = (Button) rootView.findViewById(R.id.btnEight);
        Button btn9 = (Button) rootView.findViewById(R.id.btnNine);
        Button btnPlus = (Button) rootView.findViewById(R.id.btnPlus);
        Button btnMinus = (Button) rootView.findViewById(R.id.btnMinus);
        Button btnMult = (Button) rootView.findViewById(R.id.btnMultiply);
        Button btnDiv = (Button) rootView.findViewById(R.id.btnDivide);
        Button btnEnter = (Button) rootView.findViewById(R.id.btnEquals);
        Button btnClearEntry = (Button) rootView.findViewById(R.id.btnCE);
        Button btnClearAll = (Button) rootView.findViewById(R.id.btnC);
        Button btnDecimal = (Button) rootView.findViewById(R.id.btnDecimal);
        Button btnBackspace = (Button) rootView.findViewById(R.id.btnBS);
        Button btnPlusMinus = (Button) rootView.findViewById(R.id.btnPM);

        // Add click listeners to buttons
        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(0);
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(1);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(2);
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(3);
            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(4);
            }
        });
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(5);
            }
        });
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(6);
            }
        });
        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(7);
            }
        });
        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(8);
            }
        });
        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(9);
            }
        });
        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyOperation(1);
            }
        });
        btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyOperation(2);
            }
        });
        btnMult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyOperation(3);
            }
        });
        btnDiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyOperation(4);
            }
        });
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyOperation(0);
            }
        });
        btnClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAll();
            }
        });
        btnClearEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearEntry();
            }
        });
        btnDecimal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDecimal();
            }
        });
        btnPlusMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSign();
            }
        });
        btnBackspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backspace();
            }
        });

        
        // Setup listener for keyboard input as well
        display.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events act; returning true consumes every key except DPAD_DOWN and
                // the system keys (back, volume...), so the field never inserts typed text by itself.
                if (event.isSystem()) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_0:
                            appendDigit(0);
                            break;
                        case KeyEvent.KEYCODE_1:
                            appendDigit(1);
                            break;
                        case KeyEvent.KEYCODE_2:
                            appendDigit(2);
                            break;
                        case KeyEvent.KEYCODE_3:
                            appendDigit(3);
                            break;
                        case KeyEvent.KEYCODE_4:
                            appendDigit(4);
                            break;
                        case KeyEvent.KEYCODE_5:
                            appendDigit(5);
                            break;
                        case KeyEvent.KEYCODE_6:
                            appendDigit(6);
                            break;
                        case KeyEvent.KEYCODE_7:
                            appendDigit(7);
                            break;
                        case KeyEvent.KEYCODE_8:
                            appendDigit(8);
                            break;
                        case KeyEvent.KEYCODE_9:
                            appendDigit(9);
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            return false;
                        case KeyEvent.KEYCODE_C:
                            clearAll();
                            break;
                        // The letter O is mapped to addition.
                        case KeyEvent.KEYCODE_O:
                            applyOperation(1);
                            break;
                        case KeyEvent.KEYCODE_PERIOD:
                            appendDecimal();
                            break;
                        case KeyEvent.KEYCODE_MINUS:
                            applyOperation(2);
                            break;
                        case KeyEvent.KEYCODE_EQUALS:
                            applyOperation(0);
                            break;
                        case KeyEvent.KEYCODE_SLASH:
                            applyOperation(4);
                            break;
                        case KeyEvent.KEYCODE_DEL:
                            backspace();
                            break;
                    }
                }

                return true;
            }
        });
    }

    /**
     * Implements the basic mathematic operations.
     *
     * @param newOperator The operator that must be applied next: 0 computes the result, 1 adds,
     *                    2 subtracts, 3 multiplies and 4 divides.
     */
    private void applyOperation(int newOperator) {
        // Without fresh input the operator is only replaced, so pressing "+" then "-" switches the
        // operation without applying it twice.
        if (hasPendingInput) {
            // Operator codes: 1 add, 2 subtract, 3 multiply, 4 divide; 0 (equals) applies nothing.
            // Dividing by zero gives Infinity or NaN and does not throw.
            switch (pendingOperator) {
                case 1:
                    accumulator += Double.parseDouble(display.getText().toString());
                    break;
                case 2:
                    accumulator -= Double.parseDouble(display.getText().toString());
                    break;
                case 3:
                    accumulator *= Double.parseDouble(display.getText().toString());
                    break;
                case 4:
                    accumulator /= Double.parseDouble(display.getText().toString());
                    break;
            }

            // Display the current result in the calculator if there was a pending input requiring an operation
            String text = Double.toString(accumulator);
            display.setText(text);
            display.setSelection(text.length());
            // The next digit or decimal will replace this result instead of appending to it.
            resetOnInput = true;
            hasPendingInput = false;
        }

        pendingOperator = newOperator;
    }

    /**
     * Appends the selected digit to the string displayed by the calculator.
     * <p>
     * If the last operation ends with the enter key then a full reset is performed, allowing the calculator
     * to start over.
     *
     * @param digit The digit that must be appended.
     */
    private void appendDigit(int digit) {
        if (pendingOperator == 0) {
            clearAll();
        }

        String displayText = display.getText().toString();
        if (resetOnInput == true) {
            displayText = "";
            resetOnInput = false;
        } else {
            if (displayText.equals("0")) {
                displayText = "";
            }
        }

        displayText += Integer.toString(digit);
        display.setText(displayText);
        // Removing the key listener keeps the soft keyboard from editing the field directly; the
        // OnKeyListener still receives keys.
        display.setKeyListener(null);
        display.setSelection(displayText.length());
        hasPendingInput = true;
    }

    /**
     * Read fragment arguments.
     *
     * @param args Fragment arguments.
     */
    private void readArguments(Bundle args) {
        if (args != null) {
            if (args.containsKey("output_text_view_id")) {
                outputTextViewId = args.getInt("output_text_view_id");
            }

            if (args.containsKey("title_resource_id")) {
                titleResourceId = args.getInt("title_resource_id");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keep a reference to the container for use when the dialog is created
        this.container = container;

        // In dialog mode the view comes from onCreateDialog, so the superclass behaviour is kept;
        // otherwise the layout is inflated as a plain view.
        return getShowsDialog() ? super.onCreateView(inflater, container, savedInstanceState) : inflateLayout(inflater, container);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get configuration options
        readArguments(getArguments());

        // Set title resource id to the one provided in the configuration if any, otherwise fall back to a default
        try {
            // titleResourceId is 0 when the argument is missing; a lookup that throws
            // NotFoundException falls back to the default title.
            builder.setTitle(titleResourceId);
        } catch (Resources.NotFoundException exception) {
            builder.setTitle(R.string.calculator_default_title);
        }

        // Initialize a layout inflater and inflate the fragment layout
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflateLayout(inflater, container);

        // Add the layout to the dialog
        builder.setView(rootView);

        // Bind event listeners to views
        bindViews(rootView);

        // Clear all calculator values and set initial value in the display
        clearAll();

        // Copy the result to the output view of the parent activity when confirmed
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Equals is applied first so any pending operation is folded into the display
                // before it is copied out.
                applyOperation(0);

                // The target view is searched in the host activity; if no view has that id the
                // result is dropped.
                TextView outputTextView = (TextView) getActivity().findViewById(outputTextViewId);
                if (outputTextView != null) {
                    outputTextView.setText(display.getText());
                }

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // Create and return the AlertDialog object
        return builder.create();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
