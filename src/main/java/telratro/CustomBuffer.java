package telratro;

import java.util.LinkedList;

/**
 * First-in first-out queue of audio blocks between the camera callback thread and AudioPlayer.
 */
public class CustomBuffer {

    private final LinkedList<CustomBufferData> list = new LinkedList<CustomBufferData>();

    public synchronized void addData(CustomBufferData data) {
        list.addLast(data);
    }

    /**
     * Returns the oldest block, or null when the queue is empty.
     */
    public synchronized CustomBufferData RemoveData() {
        return list.isEmpty() ? null : list.removeFirst();
    }

    public synchronized void ClearAll() {
        list.clear();
    }
}
