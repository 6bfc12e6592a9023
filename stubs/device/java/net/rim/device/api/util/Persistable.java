/* Stand-in for the BlackBerry handset: marks objects the persistent store may keep (Java serialization here). */
package net.rim.device.api.util;

public interface Persistable extends java.io.Serializable {
}
