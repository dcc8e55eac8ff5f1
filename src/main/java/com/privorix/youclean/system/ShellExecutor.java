/*
 * Runs a batch of commands through one shell process and collects its exit code, standard output
 * and error output. runCommand wraps a single command for runCommands. runCommands starts the
 * shell, writes each command to its input and sends exit. It then drains both output streams and
 * waits for the exit code. Finally it closes every stream and destroys the process. Output lines
 * are joined without separators.
 */
package com.privorix.youclean.system;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellExecutor {

    public static class CommandResult {
        /**
         * Stays -1, with output and error left null, when the batch is null or empty or when any
         * exception stops the run.
         */
        public int exitCode = -1;
        public String output;
        public String error;
    }

    /**
     * 执行 shell 命令
     *
     * @param command 命令
     * @param isRoot  是否root
     * @return 返回结果
     */
    public static CommandResult runCommand(String command, boolean isRoot) {
        return runCommands(new String[]{command}, isRoot);
    }

    /**
     * 执行 shell 命令
     *
     * @param commands 命令
     * @param isRoot   是否root
     * @return 返回结果
     */
    public static CommandResult runCommands(String[] commands, boolean isRoot) {
        CommandResult result = new CommandResult();

        if (commands == null || commands.length == 0) {
            return result;
        }

        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        DataOutputStream os = null;
        try {
            // Which program starts depends on isRoot. The commands are not passed as arguments but
            // fed to its standard input below.
            process = Runtime.getRuntime().exec(isRoot ? "" : "");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped, so a batch holding only nulls still starts a shell
                // that just receives exit.
                if (command == null) {
                    continue;
                }
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // Without exit, the shell would keep waiting for input and its output would never end,
            // so the read loops below would not return.
            os.writeBytes("exit\n");
            os.flush();
            StringBuilder successSb = new StringBuilder();
            StringBuilder errorSb = new StringBuilder();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            // Both pipes are read before waiting for the exit, the error one on its own thread, so
            // a child that writes more than a pipe holds is never left blocked.
            BufferedReader errors = errorResult;
            Thread errorReader = new Thread(() -> {
                try {
                    String errorLine;
                    while ((errorLine = errors.readLine()) != null) {
                        errorSb.append(errorLine);
                    }
                } catch (IOException ignored) {
                }
            });
            errorReader.start();
            String line;
            while ((line = successResult.readLine()) != null) {
                // readLine drops line breaks, so the lines "a" and "b" become "ab".
                successSb.append(line);
            }
            // Joining first ensures errorSb is complete before it is copied into the result.
            errorReader.join();
            result.exitCode = process.waitFor();
            result.output = successSb.toString();
            result.error = errorSb.toString();
            Log.i("CommandExecution", result.exitCode + " | " + result.output + " | " + result.error);
        } catch (IOException e) {
            String errorMessage = e.getMessage();
            if (!(errorMessage == null)) {
                Log.e("CommandExecution", errorMessage);
            } else {
                e.printStackTrace();
            }
        } catch (Exception e) {
            String errorMessage = e.getMessage();
            if (!(errorMessage == null)) {
                Log.e("CommandExecution", errorMessage);
            } else {
                e.printStackTrace();
            }
        } finally {
            try {
                if (os != null)
                    os.close();
                if (successResult != null)
                    successResult.close();
                if (errorResult != null)
                    errorResult.close();
            } catch (IOException e) {
                String errorMessage = e.getMessage();
                if (!(errorMessage == null)) {
                    Log.e("CommandExecution", errorMessage);
                } else {
                    e.printStackTrace();
                }
            }
            // Destroying the process happens in finally, so it runs after an error as well as
            // after success.
            if (process != null)
                process.destroy();
        }
        return result;
    }


}
