/*
 * Runs the version program's main with System.out redirected into a UTF-8 buffer, then checks that
 * the trimmed output is 1.00.
 */
package air.com.inline.android.Okamaz.cc;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

// The version program prints 1.00.
public class GetVersionCodeTest {
    @Test
    public void printsTheVersion() throws Exception {
        // The real System.out is kept and put back in finally, so a main that throws doesn't leave
        // later tests printing into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true, "UTF-8"));
        try {
            GetVersionCode.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("1.00", captured.toString("UTF-8").trim());
    }
}
