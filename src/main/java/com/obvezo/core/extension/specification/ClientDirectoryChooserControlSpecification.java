package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a control that chooses a folder on the client.
 */
@Copyright
public class ClientDirectoryChooserControlSpecification extends FileSystemControlSpec {
}
