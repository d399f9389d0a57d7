/*
 * Writes a string to a file path, creating missing parent folders and replacing whatever the file
 * held before.
 */
package com.pridedex.source1.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class Txt {

    public static void s2t(String content, String path) {
        try {
            // Empty content returns early and leaves any existing file untouched.
            if (content.isEmpty()) {
                System.out.println("The content is empty so no need to write to the file");
                return;
            }
            File f = new File(path);
            File parent = f.getParentFile();
            if (parent != null) {
                parent.mkdirs(); // Creates all the folders specified in the path
            }
            f.createNewFile();
            boolean append = true;
            FileOutputStream writer = new FileOutputStream(f, append);
            // Opening a PrintWriter on the file truncates it to zero length. The earlier stream
            // was opened in append mode, so its writes then land at the now-empty start, which
            // overwrites the file.
            PrintWriter pw = new PrintWriter(f);
            pw.print("");
            pw.close();

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(writer);
            outputStreamWriter.append(content);
            outputStreamWriter.close();
            writer.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
