/*
 * Packs a file or a directory tree into a zip archive and extracts an archive into a directory.
 * zip gathers regular files via getSubFiles, names each entry relative to the base directory
 * through getAbsFileName and streams its bytes in BUFFER-sized chunks. unzip walks the archive's
 * entries, checks each with isInsideDir, then creates directories or writes files at paths built
 * by getRealFileName. zip rethrows I/O errors, while unzip prints them and returns.
 */
package com.jalvidor.decorationapp.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipOutputStream;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 *
 * zip解压缩辅助类
 *
 */
public class ZipTool {
    /**
     * Chunk size for every copy loop, in both directions.
     */
    public static final int BUFFER = 1024;
    /**
     * 压缩文件
     *
     * @param baseDir
     *            所要压缩的文件所在目录
     * @param dest
     *            压缩后的文件名
     */
    public static void zip(String baseDir, String dest) throws IOException {
        File bFile = new File(baseDir);
        File zFile = new File(dest);
        ZipOutputStream output = null;
        try {
            // A single file becomes one entry named after the file, since getAbsFileName returns
            // just the name when the file equals baseDir.
            if (bFile.isFile()) {
                output = new ZipOutputStream(new FileOutputStream(zFile));
                zipFile(baseDir, bFile, output);
            } else {
                // Only regular files are collected, so empty directories leave no entry in the
                // archive.
                List<File> fileList = getSubFiles(bFile);
                output = new ZipOutputStream(new FileOutputStream(zFile));
                for (int i = 0; i < fileList.size(); i++) {
                    File subFile = fileList.get(i);
                    zipFile(baseDir, subFile, output);
                }
            }
        } catch (IOException e) {
            // Passed on, so the caller learns that the archive is missing or cut short.
            throw e;
        } finally {
            // Closing the ZipOutputStream writes the archive's central directory; this runs on
            // failure too.
            IOUtil.closeQuietly(output);
        }
    }

    private static void zipFile(String baseDir, File bFile, ZipOutputStream output)
            throws IOException, FileNotFoundException {
        byte[] buffer = new byte[BUFFER];
        int length = 0;

        ZipEntry zEntry = new ZipEntry(getAbsFileName(baseDir, bFile));
        zEntry.setSize(bFile.length());
        zEntry.setTime(bFile.lastModified());
        output.putNextEntry(zEntry);
        InputStream input = new BufferedInputStream(new FileInputStream(bFile));

        while ((length = input.read(buffer, 0, BUFFER)) != -1) {
            output.write(buffer, 0, length);
        }
        // The input closes after the last chunk; the entry itself stays open until the next
        // putNextEntry or the stream's close.
        IOUtil.closeQuietly(input);
    }

    /**
     * Builds the entry name by walking up parent directories until baseDir, joining names with
     * "/"; for baseDir "/d" and file "/d/a/b.txt" the result is "a/b.txt".
     */
    private static String getAbsFileName(String baseDir, File realFileName) {
        File real = realFileName;
        File base = new File(baseDir);
        String ret = real.getName();
        if (real.equals(base))
            return ret;
        do {
            real = real.getParentFile();
            // A file not under baseDir walks up to the filesystem root, giving a name made of
            // every directory below the root.
            if (real == null)
                break;
            if (real.equals(base))
                break;
            ret = real.getName() + "/" + ret;
        } while (true);
        return ret;
    }

    /**
     * Recurses depth first, so files of a subdirectory follow the entries listed before it.
     */
    private static List<File> getSubFiles(File baseDir) {
        List<File> ret = new ArrayList<File>();
        File[] tmp = baseDir.listFiles();
        for (int i = 0; i < tmp.length; i++) {
            if (tmp[i].isFile()) {
                ret.add(tmp[i]);
            }
            if (tmp[i].isDirectory()) {
                ret.addAll(getSubFiles(tmp[i]));
            }
        }
        return ret;
    }

    /**
     * 解压文件
     *
     * @param zipDir
     *            目标目录
     * @param zipFile
     *            压缩文件
     */
    @SuppressWarnings("unchecked")
    public static void unzip(String zipDir, String zipFile) {
        ZipFile zip = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            zip = new ZipFile(zipFile);
            Enumeration<ZipEntry> zList = (Enumeration<ZipEntry>) zip
                    .getEntries();
            byte[] buffer = new byte[BUFFER];
            while (zList.hasMoreElements()) {
                ZipEntry ze = zList.nextElement();
                // Any entry resolving outside zipDir, such as "../x", stops the whole extraction;
                // entries written before it stay on disk and the exception is only printed.
                if (!isInsideDir(zipDir, ze.getName())) {
                    throw new IOException("Entry is outside of the target dir: "
                            + ze.getName());
                }
                if (ze.isDirectory()) {
                    File f = new File(zipDir, ze.getName());
                    f.mkdirs();
                    continue;
                }
                // getRealFileName creates missing parent directories, so a file entry extracts
                // even when its directory entry comes later or is absent.
                output = new BufferedOutputStream(new FileOutputStream(
                        getRealFileName(zipDir, ze.getName())));
                input = new BufferedInputStream(zip.getInputStream(ze));
                int readLen = 0;
                while ((readLen = input.read(buffer, 0, BUFFER)) != -1) {
                    output.write(buffer, 0, readLen);
                }
                IOUtil.closeQuietly(input);
                // Streams are closed per entry; the finally block closes whatever is still open
                // after a failure mid-entry.
                IOUtil.closeQuietly(output);
            }
            zip.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(input);
            IOUtil.closeQuietly(output);
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links before comparing. The separator added
     * to the prefix keeps a sibling such as "/out/dir2" from matching the base "/out/dir".
     */
    private static boolean isInsideDir(String baseDir, String name) throws IOException {
        File dir = new File(baseDir);
        String base = new File(dir, ".").getCanonicalPath();
        String target = new File(dir, name).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /** 给定根目录，返回一个相对路径所对应的实际文件名. */
    public static File getRealFileName(String baseDir, String absFileName) {
        // For "a/b/c.txt" under "/out", this creates "/out/a/b" if absent and returns
        // "/out/a/b/c.txt"; a name without "/" is placed straight in baseDir with no directories
        // made.
        String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);
        File file;
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                ret = new File(ret, dirs[i]);
            }
            if (!ret.exists()) {
                ret.mkdirs();
            }
            file = new File(ret, dirs[dirs.length - 1]);
        } else {
            file = new File(ret, dirs[dirs.length - 1]);
        }
        return file;
    }

    /**
     * Round trip on a fixed local directory: archives it, then extracts the archive back into it.
     */
    public static void main(String[] args) throws Exception {
        zip("E:/mdf", "E:/mdf/22.zip");
        unzip("E:/mdf", "E:/mdf/22.zip");
    }
}
