/*
 * Forwards every write to a wrapped output stream and counts the bytes passed through, so callers
 * can read the current offset with getPosition. Multi-byte numbers go out big-endian, high byte
 * first.
 */
package com.dalvetec.painter.psd.writer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Output stream that keeps track of the number of bytes written.
 */
public class PsdOutputStream extends OutputStream{
	
	private final OutputStream out;
	/**
	 * Counts bytes written through this wrapper only, starting at zero. Bytes already in the
	 * wrapped stream are not counted.
	 */
	private int pos;
	private int markPos;
	
	public PsdOutputStream(OutputStream out) {
		this.out = out;
		pos = 0;
		markPos = 0;
	}
	
	public void close() throws IOException{
		out.close();
	}
	
	public void flush() throws IOException{
		out.flush();
	}
	
	public int getPosition() {
		return pos;
	}
	
	/**
	 * The wrapped stream keeps only the low 8 bits of b, and pos grows by exactly one.
	 */
	public void write(int b) throws IOException {
		out.write(b);
		pos ++;
	}
	
	public void write(byte[] bytes) throws IOException {
		out.write(bytes);
		pos += bytes.length;
	}
	
	public void write(byte[] bytes, int o, int l) throws IOException{
		out.write(bytes, o, l);
		pos += l;
	}

	public void writeByte(byte b) throws IOException {
		write(b);
	}

	public void writeBytes(byte[] bytes) throws IOException {
		write(bytes, 0, bytes.length);
	}

	/**
	 * A null array writes nothing and leaves pos unchanged. Otherwise length must not exceed
	 * bytes.length.
	 */
	public void writeBytes(byte[] bytes, int length) throws IOException {
		if(bytes == null){
			System.out.println("writing null bytes");
		}else{
			write(bytes, 0, length);
		}
	}

	public void writeDouble(double d) throws IOException  {
		byte[] array = new byte[8];
		// ByteBuffer is big-endian by default, matching writeInt's byte order.
		ByteBuffer.wrap(array).putDouble(d);
		write(array);
	}

	public void writeInt(int i) throws IOException {
		// For 0x01020304 this writes 01 02 03 04, and pos grows by 4.
		write((byte)(i >>> 24));
		write((byte)(i >>> 16));
		write((byte)(i >>> 8));
		write((byte)i);
	}

	public void writeLong(long l) throws IOException {
		write(ByteBuffer.allocate(8).putLong(l).array());
	}

	public void writePsdString() throws IOException {
	}

	/**
	 * For 0x0102 this writes 01 then 02.
	 */
	public void writeShort(short i) throws IOException {
		write((byte)(i >>> 8));
		write((byte)i);		
	}

	public void writeString(String value) throws IOException {
		// ISO-8859-1 gives one byte per character, with no length prefix or terminator added.
		byte[] bytes = value.getBytes("ISO-8859-1");
		write(bytes);
	}

}
