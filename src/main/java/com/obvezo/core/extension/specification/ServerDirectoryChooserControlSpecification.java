package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a control that chooses a folder on the server.
 */
@Copyright
public class ServerDirectoryChooserControlSpecification extends FileSystemControlSpec {
}
