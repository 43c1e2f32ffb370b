package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a password box (encrypt_syntax: the value is shown encrypted in the syntax).
 */
@Copyright
public class PasswordBoxControlSpecification extends AbstractPropertyControlSpec {
}
