/*
 * Pairs a frame header with its payload; head.length counts the valid data bytes.
 */
package telratro;

public class CustomBufferData {
	public CustomBufferHead head;
	public byte[] data;
}
