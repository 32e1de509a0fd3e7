/*
 * Receives an HTTP download through the IHttpListener callbacks, streams it to a file and reports
 * progress to a Handler. connectCallback settles the file name, records the size, creates the
 * directory and opens the output stream. Each readCallback appends its bytes, and completeCallback
 * flushes and closes the stream. The handler gets what=0 with the content length, what=1 with each
 * chunk length and what=2 at the end. If no stream could be opened, chunks are still counted and
 * reported but not written.
 */
package com.kj.common.data;

import android.os.Handler;
import android.os.Message;

import com.kj.common.util.http.IHttpListener;
import com.kj.common.util.log.MyTrace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UpdateDownlaodListener implements IHttpListener
{

    private byte[] requestDataBuff;

    /**
     * Set from the size passed to connectCallback, where 0 means the server sent no length.
     */
    int fileSize = 0;

    int downloadedSize = 0;

    Handler handler = null;

    String downloadFullPath = null;

    FileOutputStream downloadFileStream = null;

    String downloadBasePath = null;

    String downloadFileName;

    public UpdateDownlaodListener(String basePath, Handler _handler)
    {
        this.handler = _handler;
        MyTrace.logI("UpdateDownlaodListener()  basePath:" + basePath);
        downloadFullPath = null;
        downloadFileStream = null;
        downloadBasePath = basePath;
        downloadFileName = null;
    }

    /**
     * A name given here wins. The name reported in connectCallback is used only when this one is
     * null.
     */
    public UpdateDownlaodListener(String basePath, String fileName, Handler _handler)
    {
        downloadFullPath = null;
        downloadFileStream = null;
        downloadBasePath = basePath;
        downloadFileName = fileName;
        this.handler = _handler;
    }

    public void connectCallback(int status, String fileName, int size)
    {
        // The server-supplied name is taken only if it is a bare file name, so it cannot point
        // outside downloadBasePath.
        if (downloadFileName == null && fileName != null && isPlainFileName(fileName))
        {
            downloadFileName = fileName;
        }
        fileSize = size;

        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = size;
        this.handler.sendMessage(msg);
        MyTrace.logI("contentLength = " + msg.arg1);

        boolean createResult = createDownloadPath();
        if (downloadFileName != null && createResult == true)
        {
            // Base path and name are joined without a separator, so the base path has to end with
            // one. For example, "/sdcard/dl/" plus "game.apk" gives "/sdcard/dl/game.apk".
            downloadFullPath = downloadBasePath + downloadFileName;
            try
            {
                downloadFileStream = new FileOutputStream(downloadFullPath);
            }
            catch (FileNotFoundException e)
            {
                MyTrace.logE(MyTrace.getExceptionString(e));
            }
        }

        MyTrace.logI("connectCallback()" + "  status:" + status + ", size:" + size + ", filename=" + fileName);

    }

    /**
     * Accepts a non-empty name with no slash, backslash or NUL that is not "." or "..". "game.apk"
     * passes, while "../game.apk" and "a\b" fail.
     */
    private static boolean isPlainFileName(String name)
    {
        return name.length() > 0 && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf('\0') < 0 && !name.equals(".") && !name.equals("..");
    }

    public boolean createDownloadPath()
    {
        boolean result = true;
        // Reports failure only when the directory was missing and mkdirs did not create it.
        File destDir = new File(downloadBasePath);
        if (!destDir.exists())
        {
            destDir.mkdirs();
            if (!destDir.exists())
            {
                result = false;
            }
        }
        return result;
    }

    public void completeCallback(int status, String param)
    {
        MyTrace.logI("completeCallback!");
        if (downloadFileStream != null)
        {
            try
            {
                downloadFileStream.flush();
                downloadFileStream.close();
                // Nulling the stream after closing makes a later readCallback skip writing instead
                // of using a closed stream.
                downloadFileStream = null;
            }
            catch (IOException e)
            {
                MyTrace.logE(MyTrace.getExceptionString(e));
            }
        }

        if (handler != null)
        {
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    public byte[] writeCallback(int status)
    {
        return null;
    }

    public void readCallback(int status, byte[] data, int len)
    {

        if (downloadFileStream != null)
        {
            try
            {
                downloadFileStream.write(data, 0, len);
            }
            catch (IOException e)
            {
                MyTrace.logE(MyTrace.getExceptionString(e));
            }
        }

        // downloadedSize is the running total across chunks. The handler message carries only this
        // chunk's length, so the receiver has to sum the lengths itself.
        this.downloadedSize += len;
        // the size is 0 when the server sent no Content-Length
        int percent = this.fileSize > 0 ? this.downloadedSize * 100 / this.fileSize : 0;

        if (handler != null)
        {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = len;
            handler.sendMessage(msg);
        }
    }

    public void errorCallback(int status, String description)
    {
    }

    public byte[] getResultDataBuff()
    {
        return requestDataBuff;
    }

    public String getFileFullPath()
    {
        return this.downloadFullPath;
    }
}
