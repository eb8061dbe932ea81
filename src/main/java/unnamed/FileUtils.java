/*
 * Small file system helpers that wrap java.io.File calls, report success as a boolean and log
 * failures through AppLog instead of throwing. copyFile opens both files, moves the bytes with
 * copyStream and then closes them.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**  Utils class to do basic operations on files and streams. */
public final class FileUtils {

	/** Check is exists a file on specified path.
	 * @param path the path to check
	 * @return <code>true</code> if file or directory exists
	 * <code>false</code> in other case */
	public static boolean exists2(String path) {
		File file = new File(path);
		return file.exists();
	}

	/** Create a folder into filesystem.
	 * @param folderName the folder name and path to create
	 * @return boolean if the operation be exit or not */
	public static boolean makeDir(String folderName) {
		boolean bReturn = false;
		
		try {
			File mainDir = new File(folderName);
			// The boolean from mkdirs is not read, so true is returned whenever no exception
			// occurs, including when the folder already exists.
			mainDir.mkdirs();
			bReturn = true;
			
		} catch (Exception ex) {
			AppLog.error("FileHandler.makeDir", ex.getLocalizedMessage());
		}
		return bReturn;
	}
	
	/** Delete a file into filesystem. */
	public static boolean deleteFile(String filePath) {
		boolean isDeleted = false;
		
		try {
			// create file instance with specified file path
			File file = new File(filePath);
			
			// check if file exists and perform a delete
			if (file.exists() && file.delete()) {
				isDeleted = true;
			} else {
				AppLog.error("FileHandler.deleteFile", "Error trying to delete file: " + filePath);
			}
			
		} catch (Exception ex) {
			AppLog.error("FileUtils", ex.getMessage());
		}
		return isDeleted;
	}

	/** Copy a file from source to destination file.
	 * @param srFile the source file path
	 * @param dtFile the destination file path
	 * @return <code>true</code> if success */
	public static boolean copyFile(String srFile, String dtFile){
		boolean isCopied = false;
		try{
			InputStream in = new FileInputStream(srFile);        

			//For Overwrite the file.
			OutputStream out = new FileOutputStream(dtFile);

			//Copy the file
			copyStream(in, out);

			in.close();
			out.flush();
			out.close();

			isCopied = true;
			
		}catch (Exception ex){
			AppLog.error("FileHandler.copyFile", ex.getLocalizedMessage());
		}

		return isCopied;
	}

	/** Copy the inputStream of a open file into outputStream
	 * of other opened file
	 * @param input the input stream from
	 * @param output the output stream that received information
	 * @throws IOException if an error occurs when writing or reading 
	 * on stream files. */
	private static void copyStream(InputStream input, OutputStream output) throws IOException {

		// Read bytes and write to destination until eof
		byte[] buf = new byte[1024];
		int len = 0;
		// read returns -1 at the end of the stream, and a read of 0 bytes just loops again. Each
		// chunk of up to 1024 bytes is written as soon as it is read.
		while ((len = input.read(buf)) >= 0) {
			output.write(buf, 0, len);
		}
	}
	
}
