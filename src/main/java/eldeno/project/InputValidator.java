/*
 * Both checks are static and return false for null input instead of throwing.
 */
package eldeno.project;

import android.util.Patterns;

/**
 * Checks the customer's phone number and email before they are sent to the gateway.
 */
public class InputValidator {

    /** 6 to 15 digits with an optional leading "+"; spaces and dashes are ignored. */
    public static boolean isValidPhone(String phone) {
        // "+971 50-123 4567" loses its spaces and dash to become "+971501234567", 12 digits after
        // the plus, so it passes; "1234" has only 4 digits and fails.
        return phone != null && phone.replaceAll("[\\s-]", "").matches("\\+?[0-9]{6,15}");
    }

    public static boolean isValidEmail(String email) {
        // The whole string must match Android's EMAIL_ADDRESS pattern, so "sara.example.com" fails
        // for lack of an "@".
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
