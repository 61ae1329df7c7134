package handlers;

import formats.FormatDescriptor;

import java.util.ArrayList;

/**
 * Holds the format descriptors of a print job; each one takes its position in the list as its
 * index when it is added.
 */
public class HandlerHolder {
  public ArrayList<FormatDescriptor> descriptors = new ArrayList<FormatDescriptor>();

  public void addDescriptor(FormatDescriptor fd) {
    if (!fd.initialized) {
      fd.index = descriptors.size();
      fd.initialized = true;
      descriptors.add(fd);
    }
  }
}
