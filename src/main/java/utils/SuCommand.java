/*
 * Runs shell commands as root by starting "su" and writing the command and then "exit" to its
 * standard input. execRootCmdSilent waits for the shell and returns its exit code, or -1 if
 * starting or writing fails. execRootCmd collects each line of standard output into a Vector and
 * returns whatever was read before any failure. Both block the calling thread until the shell
 * ends.
 */
package utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class SuCommand {
    /**
     * The result is su's exit status, which after a bare "exit" is the status of the last command
     * the shell ran.
     */
    public int execRootCmdSilent(String command) {
        Process process = null;
        DataOutputStream outputStream = null;

        try {
            process = Runtime.getRuntime().exec("su");
            outputStream = new DataOutputStream(process.getOutputStream());
            // The trailing newline makes the shell run the line; the later "exit" ends the shell
            // so that waitFor can return.
            outputStream.writeBytes(command + "\n");
            outputStream.flush();
            outputStream.writeBytes("exit\n");
            outputStream.flush();
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // This line is reached only when the try block completed, because the catch branch has
        // already returned -1.
        return process.exitValue();
    }

    public Vector<String> execRootCmd(String command) {
        Vector<String> lines = new Vector<>();

        DataOutputStream outputStream = null;
        DataInputStream inputStream = null;
        try {
            Process process = Runtime.getRuntime().exec("su");
            outputStream = new DataOutputStream(process.getOutputStream());
            inputStream = new DataInputStream(process.getInputStream());

            outputStream.writeBytes(command + "\n");
            outputStream.flush();

            outputStream.writeBytes("exit\n");
            outputStream.flush();

            String line;
            // readLine returns null at end of stream, which comes once the shell exits after
            // "exit". Standard error is not read, so error text is not included in the lines.
            while ((line = inputStream.readLine()) != null) {
                lines.add(line);
            }

            // Called after all output has been read, so by this point the shell has already closed
            // its output.
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // If su cannot start, the Vector comes back empty; if the failure happens later, it holds
        // only the lines read before it.
        return lines;
    }

}
