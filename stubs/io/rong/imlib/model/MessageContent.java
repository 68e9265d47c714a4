// Stand-in for RongCloud IM's message content base type.
package io.rong.imlib.model;

public abstract class MessageContent {
}
