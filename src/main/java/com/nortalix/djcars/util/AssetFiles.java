package com.nortalix.djcars.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetFiles {

    private Bitmap readAssetBitmap(Context context, String imagePath) {
		Bitmap imageBitmap = null;
		AssetManager am = context.getResources().getAssets();
		try {
			InputStream is = am.open(imagePath);
			imageBitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imageBitmap;
	}

	/**
	 * Splits one asset into consecutive chunks. Each chunk's byte length comes from the
	 * integer-array resource, and each chunk is decoded as an image.
	 */
	public void saveBitmapChunks(Context context, String inBmpsPath, int chunkSizesResId,
								 String outBmpsPath) {
		int[] bmpPieces = context.getResources().getIntArray(chunkSizesResId);
		try {
			InputStream assetStream = context.getAssets().open(inBmpsPath);

			for (int i = 0; i < bmpPieces.length; i++) {
				byte[] bytes = new byte[bmpPieces[i]];
				int off = 0;
				int n;
				while (off < bytes.length && (n = assetStream.read(bytes, off, bytes.length - off)) > 0) {
					off += n;
				}

				Bitmap bmp = decodeBytes(bytes);
				AssetFiles.saveBitmapAsJpeg(bmp, outBmpsPath + i);
			}

			assetStream.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Empty input gives null without calling the decoder.
	 */
	public static Bitmap decodeBytes(byte[] bytes) {
		Bitmap bitmap;
		if (bytes.length != 0) {
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} else {
			bitmap = null;
		}
		return bitmap;
	}
	/**
     * 保存方法
     */
    public static boolean saveBitmapAsJpeg(Bitmap bm, String path) {
        // Returns true only after the JPEG is written at quality 100 and the stream is closed. Any
        // exception, including one from a null bitmap, gives false.
        boolean result = false;
        File f = new File(path);
        try {
            // An existing file is truncated and overwritten by the stream below.
            f.createNewFile();
            FileOutputStream fOut = null;
            fOut = new FileOutputStream(f);
            try {
                if (!bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
                    return false;
                }
                fOut.flush();
            } finally {
                fOut.close();
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Copy all resources that are in the apk assets dir to the target dir.
     *
     * @param assetDir
     *            The root asset dir where the assets are stored.
     * @param targetDirPath
     *            The path to where you want the contents unzipped to. This will
     *            be created if it doesn't already exist.
     * @param context
     *            A context instance.
     * @return The targetDir that you passed in so you can use if for
     *         convenience.
     * @throws IOException
     */
    static public String copyAssetDir(String assetDir, String targetDirPath, android.content.Context context)
            throws IOException {
        // Target files that already exist are skipped, not overwritten. Subdirectories recurse
        // under the same rule.
        File targetDir = new File(targetDirPath);
        ensureDirectory(targetDir);
        AssetManager am = context.getAssets();
        String[] fileNames;
        fileNames = am.list(assetDir);
        for (int i = 0; i < fileNames.length; i++) {
            String fileName = fileNames[i];
            String assetFilePath = withTrailingSlash(assetDir) + fileName;
            // A path that lists no entries is taken as a file, so an empty asset directory also
            // takes the file branch.
            if (am.list(assetFilePath).length == 0) // file is a file, not a
                // directory
            {
                String targetFilePath = withTrailingSlash(targetDirPath) + fileName;
                if (!new File(targetFilePath).exists()) // don't copy if it
                    // already exists
                    copyAssetFile(assetFilePath, targetFilePath, context);
            } else
                // file is a directory
                copyAssetDir(assetFilePath, withTrailingSlash(targetDirPath) + fileName, context);
        }
        return targetDirPath;
    }
    /**
     * Copy an asset file to a file. If the target file already exists it will
     * be overwritten.
     *
     * @param assetFilePath
     * @param targetFilePath
     * @param context
     * @throws IOException
     */
    static public void copyAssetFile(String assetFilePath, String targetFilePath, Context context)
            throws IOException {
        InputStream istr = context.getAssets().open(assetFilePath);
        try {
            OutputStream ostr = new FileOutputStream(targetFilePath);
            try {
                // Copies in 1024-byte blocks until read returns no more bytes.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = istr.read(buffer)) > 0)
                    ostr.write(buffer, 0, length);
            } finally {
                ostr.close();
            }
        } finally {
            istr.close();
        }
    }
    /**
     * Append a slash to the end of the string if there isn't one already.
     *
     * @param dirPath
     * @return The string with the slash appended if there wasn't one. If there
     *         was one already there then the same string as passed in is
     *         returned.
     */
    static public String withTrailingSlash(String dirPath) {
        // An empty string throws, because charAt(-1) is out of range.
        if (dirPath.charAt(dirPath.length() - 1) != '/')
            return dirPath + '/';
        return dirPath;
    }
    /**
     * Check to make sure there's a slash at the beginning of the given string.
     * If not, then one will be added.
     *
     * @param fileName
     * @return The string with the slash if there wasn't one. If there was one
     *         already there then the same string as passed in is returned.
     */
    static public String withLeadingSlash(String fileName) {
        // An empty string throws, because charAt(0) is out of range.
        if (fileName.charAt(0) != '/')
            return '/' + fileName;
        return fileName;
    }
    /**
     * Ensure that the given directory exists. If it doesn't exists it will be
     * created.
     *
     * @param targetDir
     * @throws IOException
     */
    static public void ensureDirectory(File targetDir) throws IOException {
        // An existing directory passes untouched. It throws when a non-directory occupies the path
        // or when mkdirs leaves no directory behind.
        if (targetDir.exists()) {
            if (!targetDir.isDirectory())
                throw new IOException("Can't create directory, a file is in the way");
        } else {
            targetDir.mkdirs();
            if (!targetDir.isDirectory())
                throw new IOException("Unable to create directory");
        }
    }
    /**
     * Used to recursively copy the asset file tree of assetDir. All files are
     * written to targetDir. A directory tree will be created in an existing
     * directory named targetDir.
     *
     * @param am
     *            The AssetManager from your activity, i.e. getAssets();
     * @param assetDir
     *            The name of the asset directory to recursively dump to
     *            targetDir.
     * @param targetDir
     *            The directory to write the assetDir.
     * @return true upon success, false otherwise
     */
    public static boolean copyAssetTree(AssetManager am, String assetDir, String targetDir) {
        boolean result = true;
        try {
            String[] fileNames;
            fileNames = am.list(assetDir);
            // Create the target dir, even if empty.
            File targetDirFile = new File(targetDir);
            // The directory is created before recursing, so empty asset directories still appear
            // in the target.
            targetDirFile.mkdirs();
            for (String s : fileNames) {
                // Names containing a dot are copied as files. Everything else is recursed into as
                // a directory.
                if (s.contains(".")) {
                    // then this is a file, not a dir
                    result &= copyAssetStream(am, assetDir + File.separator + s, targetDir
                            + File.separator + s);
                } else {
                    result &= copyAssetTree(am, assetDir + File.separator + s, targetDir
                            + File.separator + s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from a nested copy, makes the whole result false.
            result = false;
        }
        return result;
    }
    /**
     * Save a file in the asset manager to a target dir on the system. If
     * targetFile already exists, it will be overridden.
     *
     * @param am
     *            The AssetManager. From your Activity: getAssets();
     * @param sourceAssetFile
     *            The asset that you want to write to a file.
     * @param targetFile
     *            The name of the file you want to write to.
     * @return true if successful, false otherwise
     * @throws java.io.IOException
     */
    public static boolean copyAssetStream(AssetManager am, String sourceAssetFile, String targetFile)
            throws IOException {
        // Overwrites targetFile. The method returns true or throws; it never returns false.
        return copyAndClose(new BufferedInputStream(am.open(sourceAssetFile)), targetFile);
    }
    /**
     * Same contract as copyAssetStream, but the source is a filesystem path.
     */
    public static boolean copyFile(String sourceFile, String targetFile) throws IOException {
        return copyAndClose(new BufferedInputStream(new FileInputStream(sourceFile)), targetFile);
    }

    private static boolean copyAndClose(BufferedInputStream bis, String targetFile) throws IOException {
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(targetFile);
        } catch (IOException e) {
            bis.close();
            throw e;
        }
        final int BUFF_SIZE = 4096;
        byte[] buff = new byte[BUFF_SIZE];
        int len = 0;
        try {
            while ((len = bis.read(buff)) != -1) {
                fos.write(buff, 0, len);
            }
            // all OK
            fos.flush();
            return true;
        } finally {
            fos.close();
            bis.close();
        }
    }

}
