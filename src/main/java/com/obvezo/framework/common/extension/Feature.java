package com.obvezo.framework.common.extension;

import com.obvezo.copyright.Copyright;

/**
 * A feature of an extension: the object whose properties a dialog edits.
 */
@Copyright
public interface Feature extends ExtensionObject {
}
