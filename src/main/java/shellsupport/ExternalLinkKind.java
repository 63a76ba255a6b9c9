/*
 * Names the two kinds of external link, BROWSER and MAIL.
 */
package shellsupport;

public enum ExternalLinkKind {
    BROWSER,
    MAIL
}
