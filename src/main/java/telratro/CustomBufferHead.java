/*
 * Header for one buffered frame; length gives the payload bytes that playback writes.
 */
package telratro;

/**
 * Buffer Header
 * 
 */
public class CustomBufferHead {
	public int startcode;
	public int length;
}
