/*
 * Hands decoded pouch-state and journal-open payloads to handlers that another part of the program
 * supplies through install. Until install runs, the default no-op handlers discard every payload.
 * Both fields are volatile, so handlers installed on one thread are seen by the thread that calls
 * receive.
 */
package dev.melvazo.network;

import java.util.Objects;
import java.util.function.Consumer;

public final class ClientboundPayloadBridge {
    private static volatile Consumer<PouchStatePayload> pouchHandler = payload -> {};
    private static volatile Consumer<JournalOpenPayload> journalHandler = payload -> {};

    private ClientboundPayloadBridge() {}

    public static void install(
            Consumer<PouchStatePayload> pouch,
            Consumer<JournalOpenPayload> journal
    ) {
        // Both handlers are replaced together and null is rejected, so receive never calls a null
        // handler. If the first argument is valid and the second is null, the pouch handler has
        // already been replaced when the exception is thrown.
        pouchHandler = Objects.requireNonNull(pouch, "pouch");
        journalHandler = Objects.requireNonNull(journal, "journal");
    }

    public static void receive(PouchStatePayload payload) {
        pouchHandler.accept(payload);
    }

    public static void receive(JournalOpenPayload payload) {
        journalHandler.accept(payload);
    }
}
