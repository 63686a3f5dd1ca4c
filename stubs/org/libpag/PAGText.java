// Stand-in for libpag org.libpag.PAGText (plain stand-in: the text of a replaceable text layer).
package org.libpag;

public class PAGText {
    public String text;
}
