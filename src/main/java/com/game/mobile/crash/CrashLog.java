/*
 * Stores stack traces of crashes as text files in a crashLog folder under the app's directory on
 * external storage and later sends them to the server in one report. saveCrash turns the Throwable
 * into text with stackTraceOf and, if it mentions com.game., writes a new file through
 * writeLogFile. uploadCrashLogs lists the files, reads them all through readAllCrashLogs and
 * readFile inside the HTTP request, and deletes the listed files only after a successful response.
 * The two sides share only crashLogDir, fixed when the class loads.
 */
package com.game.mobile.crash;

import android.os.Environment;
import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.http.client.ApiClient;
import com.game.mobile.http.core.HttpResponse;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.request.RequestExecutor;
import com.game.mobile.info.AppInfo;
import com.game.mobile.model.CommonBean;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;

import lombok.SneakyThrows;

/**
 * 捕捉奔溃日志并上传
 */

public class CrashLog {

    /**
     * 记录崩溃日志目录 外部存储/Android/data/应用包名/crashLog
     */
    private static String crashLogDir = Environment.getExternalStorageDirectory() + File.separator
            + "Android" + File.separator + "data" + File.separator
            + AppInfo.getInstance().getPackageName() + File.separator + "crashLog";

    /**
     * 上传崩溃日志
     */
    public static void uploadCrashLogs(){
        // Logs are read inside execute, at request time; with no log text, execute returns null
        // and nothing is reported. Only the files present now are deleted once the upload succeeds.
        final String[] files = listLogFiles(new File(crashLogDir));
        // The request body is built entirely in execute; CommonBean.class is passed alongside the
        // callback as the response type.
        HttpUtils.getInstance().post(new RequestExecutor() {
            @Override
            public HttpResponse execute(String url) {
                HttpResponse response = null;

                String crashLog = readAllCrashLogs();
                if (!TextUtils.isEmpty(crashLog)){
                    // The username comes from shared preferences with "" as default, so a report
                    // is still sent when no one has logged in.
                    String username = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("username", "");
                    ApiClient apiClient = new ApiClient();
                    response = apiClient.reportSdkError(crashLog, username);
                }

                return response;
            }
        }, new IHttpCallBack() {
            @Override
            public <T> void onSuccess(String url, T response) {
                // A log written after the upload began stays for the next start.
                deleteCrashLogs(files);
            }

            // A failed upload leaves the files on disk, so the next upload sends them again
            // together with any newer logs.
            @Override
            public <T> void onFailed(String url, T response) {

            }
        }, CommonBean.class);
    }

    /**
     * 读取所有崩溃日志
     */
    public static String readAllCrashLogs(){
        // Stays "" when there are no files, which makes uploadCrashLogs skip the request; with
        // files a and b the result is content(a)+"\n"+content(b)+"\n".
        String errorMsg = "";
        StringBuilder msg = new StringBuilder();

        try {
            File dir = new File(crashLogDir);

            String[] files = listLogFiles(dir);
            for (String fileName : files) {
                File file = new File(dir.getPath(), fileName);
                msg.append(readFile(file));
                msg.append("\n");

                errorMsg = msg.toString();
                LogUtil.i("crashLog errorMsg = " + errorMsg);
            }

            return errorMsg;
        } catch (Exception e) {
            // Any failure, including an IOException passed up by readFile, yields "" so nothing is
            // sent.
            return "";
        }
    }

    private static String[] listLogFiles(File dir){
        if (!dir.exists()){
            LogUtil.i("crashLog not exit");
        }
        // A missing folder or a plain file yields an empty array, so callers can loop without
        // further checks.
        String[] files = new String[0];
        if (dir.isDirectory()) {
            files = dir.list();
        }
        return files;
    }

    /**
     * 读出崩溃日志内容
     */
    @SneakyThrows
    public static String readFile(File file){
        // @SneakyThrows lets an IOException from opening or reading escape without a throws
        // clause; readAllCrashLogs catches it. Each line is re-terminated with "\n", so a file
        // with lines l1 and l2 yields "l1\nl2\n".
        StringBuilder fileContent = new StringBuilder();
        InputStream instream = new FileInputStream(file);
        BufferedReader buffreader = new BufferedReader(new InputStreamReader(instream));

        String line = buffreader.readLine();
        while (line != null) {
            fileContent.append(line);
            fileContent.append("\n");
            line = buffreader.readLine();
        }
        buffreader.close();
        instream.close();
        return fileContent.toString();
    }

    /**
     * 删除列出的崩溃日志
     */
    private static void deleteCrashLogs(String[] files){
        File dir = new File(crashLogDir);
        for (String file: files){
            // The result of delete is ignored, so a file that cannot be removed is sent again on
            // the next upload.
            new File(dir.getPath(), file).delete();
        }
    }

    public static void saveCrash(final Throwable e) {
        String errorMsg = stackTraceOf(e);
        // Traces without "com.game." anywhere are dropped, so crashes that never pass through
        // these packages are not stored.
        if (!errorMsg.contains("com.game.") || TextUtils.isEmpty(errorMsg))
            return;

        File dir  = new File(crashLogDir);
        if (!dir.exists()) {
            // If the folder cannot be created nothing is written and the crash is not recorded.
            if (dir.mkdirs()) {
                writeLogFile(errorMsg, dir);
            }
        } else {
            writeLogFile(errorMsg, dir);
        }
    }

    private static void writeLogFile(final String errorMsg, final File dir) {
        // The write happens on a new thread, which saveCrash waits for: the file exists before the
        // crash goes on to the handler that ends the process.
        Thread writer = new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayInputStream bais = null;
                FileOutputStream fos = null;
                try {
                    // getBytes uses the platform default charset; the bytes are copied in
                    // 1024-byte chunks, so a 2500-byte trace is written as 1024, 1024 and 452
                    // bytes.
                    bais = new ByteArrayInputStream(errorMsg.getBytes());
                    // Each crash gets its own file named by the current time in milliseconds plus
                    // .txt, so a later crash does not overwrite earlier logs unless it lands in
                    // the same millisecond.
                    fos = new FileOutputStream(new File(dir, System.currentTimeMillis()+".txt"));
                    byte[] bytes = new byte[1024];
                    int len;
                    while ((len = bais.read(bytes)) != -1) {
                        fos.write(bytes, 0, len);
                    }
                    fos.flush();

                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                }
            }
        });
        writer.start();
        try {
            // If the waiting thread is interrupted the exception is printed and saveCrash returns
            // without waiting for the write.
            writer.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static String stackTraceOf(Throwable e) {
        PrintWriter printWriter = null;
        try {
            StringWriter sw = new StringWriter();
            printWriter = new PrintWriter(sw);
            // printStackTrace includes the cause chain, so "com.game." appearing only in a cause
            // still passes the filter in saveCrash.
            e.printStackTrace(printWriter);
            return sw.toString();
        } catch (Exception ex) {
            // An empty result has no "com.game." in it, so saveCrash discards it.
            return "";
        }finally {
            if (printWriter != null)
                printWriter.close();
        }
    }
}
