/*
 * Defines an OTP source: counting matching labels, loading a label's secret, generating a code for
 * a label and algorithm, and exposing the clock correction and time step.
 */
package app.otp;

import com.ixrorel.basic.otp.OtpSourceException;

import java.util.Collection;

public interface OtpProvider {

    int countMatches(Collection<String> labels);

    String generateOtp(String label, String algo) throws OtpSourceException;
    TimeCorrection getTimeCorrection();
    TimeStep getTimeStep();
    String loadSecret(String label) throws OtpSourceException;
}
