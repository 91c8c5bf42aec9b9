/*
 * Fetches an HTML page line by line and writes a rewritten copy to outputDir/fileName. Each
 * resource named in a src="..." attribute is downloaded into outputDir under its last path
 * segment. rewriteLine handles the first src on a line and swaps the URL for the local name. Lines
 * without src have a setTimeout(...) call replaced by its quoted argument. failed starts true and
 * download clears it only if some resource byte was written, even if a later resource fetch set it
 * again.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public final class HTMLResourceDownloader {
    private String outputDir;
    private String url;
    private boolean hasData = false;
    private boolean failed = true;
    private ArrayList pendingResources;
    private String fileName;

    /**
     * Example: a; setTimeout("go()",100); b finds the call, ends at the next ';' and replaces
     * setTimeout("go()",100) with go(), giving a; go(); b. A ';' must follow the call, or charAt
     * throws.
     */
    private String unwrapTimeout(String instruction) {
        String result;
        int pos = instruction.indexOf("setTimeout(");
        if (pos == -1) {
            result = instruction;
        } else {
            int end = pos + 1;
            while (instruction.charAt(end) != ';') {
                ++end;
            }
            String subInstruction = instruction.substring(pos, end);
            result = instruction.replace(subInstruction,
                    subInstruction.substring(subInstruction.indexOf("\"") + 1, subInstruction.lastIndexOf("\"")));
        }
        return result;
    }

    private void downloadFile(String url, String localPath) {
        URLConnection conn;
        try {
            conn = new URL(url).openConnection();
            BufferedInputStream inputStream = new BufferedInputStream(conn.getInputStream());
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(localPath));
            while (true) {
                // Copies one byte at a time through the buffered streams. The first byte of any
                // resource sets hasData for the whole download.
                int data = inputStream.read();
                if (data == -1) break;
                outputStream.write(data);
                this.hasData = true;
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            return;
        } catch (IOException e) {
            this.failed = true;
            e.printStackTrace();
            return;
        }
    }

    private String rewriteLine(String line) {
        String result;
        int pos = line.indexOf("src=");
        if (pos == -1) {
            result = this.unwrapTimeout(line);
        } else {
            int srcStart = pos + 1;
            while (line.charAt(srcStart) != '\"') {
                ++srcStart;
            }
            int srcEnd = srcStart + 1;
            while (line.charAt(srcEnd) != '\"') {
                ++srcEnd;
            }
            srcStart = srcStart + 1;
            String srcUrl = line.substring(srcStart, srcEnd);
            this.downloadFile(srcUrl, this.outputDir + "/" + HTMLResourceDownloader.toLocal(srcUrl));
            result = line.replace(srcUrl, HTMLResourceDownloader.toLocal(srcUrl));
        }
        return result;
    }

    public HTMLResourceDownloader(String url, String localPath, String fileName) {
        this.url = url;
        this.outputDir = localPath;
        this.fileName = fileName;
        this.pendingResources = new ArrayList();
    }

    /**
     * Keeps the text after the last '/'. With no '/', lastIndexOf gives -1 and the whole string is
     * returned.
     */
    private static String toLocal(String path) {
        int slashIndex = path.lastIndexOf('/');
        return path.substring(slashIndex + 1);
    }

    private static String toNewInstruction(String line) {
        return line.substring(line.indexOf("\"") + 1, line.lastIndexOf("\""));
    }

    public final boolean isFailed() {
        return this.failed;
    }

    public final void download() {
        String[] localFiles;
        File localDir = new File(this.outputDir);
        // Every entry already in the directory is deleted before writing. File.delete leaves
        // non-empty subdirectories in place.
        localDir.mkdirs();
        try {
            if (localDir.isDirectory()) {
                localFiles = localDir.list();
                for (int i = 0; i < localFiles.length; ++i) {
                    new File(localDir, localFiles[i]).delete();
                }
            }
            PrintWriter writer = new PrintWriter(new FileWriter(this.outputDir + "/" + this.fileName));
            URL url = new URL(this.url);
            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                String modifiedLine = this.rewriteLine(line);
                writer.println(modifiedLine);
            }
            reader.close();
            writer.close();
            if (this.hasData) {
                this.failed = false;
            }
            return;
        } catch (Exception e) {
            this.failed = true;
            e.printStackTrace();
        }
    }
}
