package com.midario.plugin.keyboard;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// Fichiers I/O utilities.
final public class FileUtils
{
    /**
     * Set once by getAppFilePath from the first non-null context, and always ends with "/".
     */
    private static String basePath = null;

    // Enregistrer $BYTES dans le fichier $PATH.
    public static Boolean writeBytesToFile(byte[] bytes, String pathToSave)
    {
        // The parent directory is found by splitting on "/". A path with no "/" gives "", and its
        // exists() check decides whether mkdirs is attempted.
        File fileToWrite = new File(pathToSave);
        File dirToWrite = new File(getParentDir(pathToSave));
        DataOutputStream output = null;
		Boolean retVal = false;

        try
        {
            // On s'assure que les dossiers parents existent
            if (!dirToWrite.exists()) {
				if (!dirToWrite.mkdirs())
					return false;
            }

            // On cree le fichier a ecrire
            if (!fileToWrite.exists())
                if (!fileToWrite.createNewFile())
					return false;

            // Passing false truncates any existing file, so the file holds only the new bytes.
            output = new DataOutputStream(new FileOutputStream(fileToWrite, false));

            output.write(bytes);
			// This is reached only after the write succeeds. Any exception leaves false.
			retVal = true;
        }
        catch (Exception e) { }
        finally
        {
			try
			{
				if (output != null)
					output.close();
			}
			catch (Exception ee) { }
        }

        return retVal;
    }

    /**
     * Returns basePath + path, or path alone while there is no context yet. For example,
     * "/data/x/files" and "a.html" give "/data/x/files/a.html".
     */
    public static String getAppFilePath(Context context, String path)
    {
		// Generation de la base du chemin du fichier
		if (basePath == null && context != null) {
			String base = context.getFilesDir().getAbsolutePath();
			// An empty filesDir path would throw here.
			String lastC = base.substring(base.length() - 1, base.length());

			if (!lastC.equals("/"))
				base += "/";

			basePath = base;
		}
		
		String prefix = (basePath == null) ? "" : basePath;

        return (prefix + path);
    }

    private static String getParentDir(String path)
    {
        String[] list;
        String retVal = "";

        // For "a/b/c.txt" this returns "a/b/". Repeated slashes give empty parts, which are kept.
        list = path.split("/");

        if (list == null || list.length <= 1)
            return retVal;

        for (int i = 0; i < list.length - 1; ++i)
            retVal += list[i] + "/";

        return retVal;
    }

    /**
     * The zip stream is always closed on success. An exception returns false and may leave a file
     * partly written or open.
     */
    public static boolean unzip(InputStream zipFile, String destinationFolder)
    {
        File file;
        FileOutputStream fOut;
        ZipEntry zipEntry;
        ZipInputStream stream;
        String dirName, fileName, destination;
		int i, len;
        byte[] buffer = new byte[1024];

        try
        {
            stream = new ZipInputStream(zipFile);
            destination = new File(destinationFolder).getCanonicalPath() + File.separator;

            while ((zipEntry = stream.getNextEntry()) != null)
            {
                fileName = zipEntry.getName();
                // Une entree ne doit pas sortir du dossier de destination
                if (!new File(destinationFolder + File.separator + fileName).getCanonicalPath().startsWith(destination))
                    throw new IOException("Entry outside the destination folder: " + fileName);
                // Entry names use "/", so this works only where File.separator is "/".
                i = fileName.lastIndexOf(File.separator);

                if (zipEntry.isDirectory())
                {
                    // Creation du dossier
                    dirName = fileName.substring(0, fileName.length() - 1);
                    file = new File(destinationFolder + File.separator + dirName);
                    file.mkdirs();
                    continue;
                }

                // On s'assure que les dossiers parents existent
                if (i > 0 && i < fileName.length())
                {
                    dirName = fileName.substring(0, i);
                    file = new File(destinationFolder + File.separator + dirName);
                    file.mkdirs();
                }

                // Creation du fichier
                file = new File(destinationFolder + File.separator + fileName);
                file.createNewFile();
                fOut = new FileOutputStream(file);

                // Write contents
                while ((len = stream.read(buffer)) != -1)
                {
                    fOut.write(buffer, 0, len);
                    fOut.flush();
                }

                fOut.close();
            }

            stream.close();
        }
        catch (Exception e)
        {
            Log.e("UnZipFolder", e.toString());
            return false;
        }

        return true;
    }

    // Lecture du fichier $FILENAME depuis le dossier assets
    public static InputStream openAsset(Context context, String fileName)
    {
        AssetManager manager;
        InputStream input = null;

        // context must not be null.
        manager = context.getAssets();

        if (manager != null) {
            try {
                // Le chemin d'asset ne doit pas commencer par '/'
                input = manager.open((fileName.startsWith("/") ? fileName.substring(1) : fileName));
            } catch (Exception e) { }
        }

        return input;
    }
}
