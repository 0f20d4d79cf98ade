/*
 * Supplies the long key that MessageDispatcher uses to group listeners. KeyFactory builds either a
 * type-only key or a key pairing the app push request type with a sequence.
 */
package com.didi.sdk.push;

/**
 * 推送监听Key
 */
public interface MessageKeyProvider {
    /**
     * 提供消息监听的Key
     */
    long getKey();

    static class KeyFactory {
        public static MessageKeyProvider createByType(int type) {
            return new SimpleMessageKey(type);
        }

        public static MessageKeyProvider createBySequence(int sequenceId) {
            return new SequencedMessageKey(sequenceId);
        }
    }
}
