// Stand-in for the plug-in runtime's Invoke: one call from the page, with its JSON arguments. Each
// answer is queued where the host sees it, from any thread.
package app.tauri.plugin;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.StreamReadConstraints;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class Invoke {
    public final String c;
    public final Mapper d = new Mapper();
    // {"resolved": data} or {"rejected": code, "message": message}, in the order given
    public final BlockingQueue<JSObject> answers = new LinkedBlockingQueue<>();

    public Invoke(String args) {
        this.c = args;
    }

    public void d(JSObject data) {
        answers.add(new JSObject().put("resolved", data));
    }

    public void c() {
        d(new JSObject());
    }

    public void b(String message, String code) {
        answers.add(new JSObject().put("rejected", code != null ? code : JSObject.NULL).put("message", message));
    }

    public static final class Mapper {
        // Strings as long as a 32 MiB document in base64 are read.
        private static final ObjectMapper MAPPER = new ObjectMapper(JsonFactory.builder().streamReadConstraints(
                StreamReadConstraints.builder().maxStringLength(Integer.MAX_VALUE).build()).build())
                .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

        public <T> T n(Class<T> type, String json) {
            try {
                return MAPPER.readValue(json, type);
            } catch (JsonProcessingException e) {
                throw new IllegalArgumentException(e.getOriginalMessage(), e);
            }
        }
    }
}
