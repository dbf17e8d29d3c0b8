/*
 * Package-private class with no members, fields or behaviour.
 */
package be.syderel.notele.helpers.cast;

class SimpleSessionManagerListener
{
}
