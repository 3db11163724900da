/*
 * Checks a username in three steps, writing each outcome to standard output: the first character
 * must be a word character, no doubled underscore, dot or at sign may appear, and what remains
 * after removing every underscore and dot must be one or more word characters.
 */
package app.hunter.com.validation.rule;

import android.content.Context;

import app.hunter.com.R;
import app.hunter.com.validation.RuleValidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UsernameValidator extends RuleValidator {
    private int messageResId = R.string.validator_username_special_character;

    public UsernameValidator(Context context) {
        super(context);
    }

    @Override
    public boolean validate(String value) {
        boolean returnValue = false;

        // matches needs the whole value, and the dot does not match line breaks, so a value
        // containing a newline fails here; an empty value fails too.
        Pattern pattern = Pattern.compile("\\w(.*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(value);
        boolean isFirstCharValid = matcher.matches();
        if (isFirstCharValid) {
            if (!(value.contains("__") || value.contains("..") || value.contains("@@"))) {
                // For example "john.doe_1" becomes "johndoe1" and passes, while "_." becomes empty
                // and fails, and "a@b" keeps its at sign and fails.
                String newValue = value.replace("_", "");
                System.out.println("New string: " + newValue);
                String newValue1 = newValue.replace(".", "");
                System.out.println("New string: " + newValue1);

                Pattern pattern1 = Pattern.compile("\\w+");
                Matcher matcher1 = pattern1.matcher(newValue1);
                boolean otherValue = matcher1.matches();

                if (otherValue) {
                    System.out.println("valid");
                    returnValue = true;
                } else
                    System.out.println("contains invalid characters");
            } else {
                returnValue = false;
                System.out.println("Step 1: fail");
            }
        } else {
            returnValue = false;
            System.out.println("invalid first character");
        }

        return returnValue;
    }

    @Override
    public String getErrorMessage() {
        return context.getString(messageResId);
    }
}
