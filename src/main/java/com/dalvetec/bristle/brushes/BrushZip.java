/*
 * Packs brush data into a zip of up to four uncompressed entries (properties.json, preview, head,
 * texture) and reads single entries back as byte arrays. Because STORED entries need their size
 * and CRC before their data, a File is passed through precalc first, which checksums the file and
 * rewinds it before the copy. Reading returns null when the entry is missing or an IOException
 * occurs.
 */
package com.dalvetec.bristle.brushes;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class BrushZip {

	public static final String SUFFIX = ".prbr";
	public static final String PROPERTIES = "properties.json";
	public static final String PREVIEW = "preview";
	public static final String TEXTURE = "texture";
	public static final String HEAD = "head";

	/**
	 * Size of the copy buffer and upper bound of precalc's checksum buffer.
	 */
	private static final int  BUFFER_SIZE = 16384;


	/**
	 * Writes up to four STORED (uncompressed) entries in a fixed order, skipping nulls. Each item
	 * must be a File or a byte[]; any other type throws ClassCastException. The catch prints it,
	 * and the archive may be incomplete.
	 */
	public static void save(String toLocation, Object properties, Object preview, Object head, Object texture){

		Object [] objects = {properties, preview, head, texture};

		String [] names = {PROPERTIES, PREVIEW, HEAD, TEXTURE};

		try
		{
			FileOutputStream dest = new FileOutputStream(toLocation);

			try {
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
			try {

			for(int i = 0; i < objects.length; i ++){

				Object obj = objects[i];
				if(obj == null){
					continue;
				}
				String name = names[i];

				byte data[] = new byte[BUFFER_SIZE];
				ZipEntry entry = new ZipEntry(name);

				entry.setMethod(ZipEntry.STORED);

				if(obj instanceof File){
					File f = (File)obj;

					FileInputStream fi = new FileInputStream(f);
					BufferedInputStream origin = new BufferedInputStream(fi, BUFFER_SIZE);
					try {

					// origin reads through fi, whose position is shared with this channel, so
					// precalc has to rewind to 0 or the copy would find nothing left.
					precalc(entry, fi.getChannel());
					
					// Empty files get no entry
					if(entry.getSize() > 0){
						out.putNextEntry(entry);

						int count;

						while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1)
						{
							out.write(data, 0, count);
						}
					}

					} finally {
					origin.close();
					fi.close();
					}
				}else{
					// A byte[] is checksummed directly; an empty array still gets a size-0 entry,
					// unlike an empty file.
					byte [] bytes = (byte[])obj;
					CRC32 crc = new CRC32();
					crc.update(bytes);
					entry.setSize(bytes.length);
					entry.setCrc(crc.getValue());
					out.putNextEntry(entry);
					out.write(bytes);
				}
			}

			} finally {
			out.close();
			}
			} finally {
			dest.close();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static byte [] getFile(String zipName, String fileName){
		return searchZipForFile(zipName, fileName);
	}

	/**
	 * Reads the whole named entry into memory and returns it; a missing entry or a printed
	 * IOException gives null.
	 */
	public static byte[] searchZipForFile(String zipFileName, String filename){
		ZipFile file;
		try {
			file = new ZipFile(zipFileName);
			try {
			ZipEntry e = file.getEntry(filename);
			if(e != null){
				InputStream is = file.getInputStream(e);

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				try {
				byte[] data = new byte[BUFFER_SIZE];
				int count;
				while ((count = is.read(data)) != -1)
				{
					bos.write(data, 0, count);
				}
				bos.flush();
				bos.close();
				} finally {
				is.close();
				}

				byte[] bytes = bos.toByteArray();
				file.close();

				return bytes;
			}
			} finally {
			file.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	// STORED entries need their size and CRC set before being written
	private static void precalc(ZipEntry entry, FileChannel fch) throws IOException {
		// Entries that are not STORED are left untouched.
		if (entry.getMethod() == ZipOutputStream.STORED) {
			long uncompressedSize = fch.size();
			// Returning here leaves the entry size at -1, which makes save skip the file.
			if (uncompressedSize == 0)
				return;
			CRC32 crc = new CRC32();
			// The cast is safe because the buffer never exceeds BUFFER_SIZE; a 40000-byte file is
			// read in chunks of 16384, 16384 and 7232.
			ByteBuffer buf = ByteBuffer.allocate((int)Math.min(uncompressedSize, BUFFER_SIZE));
			int n;
			while ((n = fch.read(buf))!= -1) {
				crc.update(buf.array(), buf.arrayOffset(), n);
				buf.clear();
			}
			entry.setSize(uncompressedSize);
			entry.setCrc(crc.getValue());
			fch.position(0);
		}
	}

}
