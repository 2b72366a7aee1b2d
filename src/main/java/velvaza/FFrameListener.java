package velvaza;

/**
 * Listener of an FFrame: hears a resolution change of the frame's monitor, a resize and a move,
 * the same three callbacks as FMonitor.MonitorListener.
 */
public interface FFrameListener extends FMonitor.MonitorListener {
}
