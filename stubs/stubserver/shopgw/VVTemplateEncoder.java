// Stand-in for the VirtualView template compiler (an outside tool, not served), for the shop
// gateway stand-in: it writes a view tree (JSON: {"view": name, "attrs": {...}, "children": [...]})
// as the binary template the served VirtualView library loads (ViewManager.loadBinBufferSync:
// "ALIVV" header, one ui-code block, the string table, an empty expression table; big-endian).
// Attribute keys and string ids are the names' String.hashCode(), as the library's StringBase has
// them. Values: whole numbers and booleans are int attributes, other numbers float ones,
// "match_parent"/"wrap_content" -1/-2, "#rrggbb" colours ints, any other text a string (a
// "${field}" string binds the cell's data field).
package stubserver.shopgw;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Encoding runs in two passes that share one string map. The recursive writeNode writes each
 * node's code and records every plain-text value under its hash. encode then wraps that code in a
 * single ui block named by type, writes the map as the string table, and puts a fixed 45-byte
 * header in front (5 + 3×2 + 8×4 + 2 + 2). The header's section offsets are sums of the block
 * sizes that follow. A view name missing from VIEW_IDS throws IllegalArgumentException, and any
 * IOException comes out as IllegalStateException.
 */
public final class VVTemplateEncoder {

    /** View ids: the library's own (com.libra.virtualview.common.Common) and the app's widgets. */
    private static final Map<String, Integer> VIEW_IDS = new LinkedHashMap<>();

    static {
        String[] builtIn = {"FrameLayout", "VHLayout", "VH2Layout", "GridLayout", "FlexLayout", "RatioLayout",
                "NativeText", "VirtualText", "NativeImage", "VirtualImage"};
        for (int i = 0; i < builtIn.length; i++) {
            VIEW_IDS.put(builtIn[i], i + 1);
        }
        // The ids the app registers its template widgets under (TangramManager).
        VIEW_IDS.put("TPLProgressView", 1001);
        VIEW_IDS.put("TPLPageIndicator", 1002);
        VIEW_IDS.put("TPLAddCartButton", 1003);
        VIEW_IDS.put("TPLCartOperateButton", 1004);
        VIEW_IDS.put("TPLTimerView", 1005);
    }

    private VVTemplateEncoder() {
    }

    /** The binary template named type (the cell type that shows it) for this view tree. */
    public static byte[] encode(String type, JsonObject root, int version) {
        try {
            Map<Integer, String> strings = new LinkedHashMap<>();
            ByteArrayOutputStream code = new ByteArrayOutputStream();
            writeNode(new DataOutputStream(code), root, strings);

            ByteArrayOutputStream ui = new ByteArrayOutputStream();
            DataOutputStream uiOut = new DataOutputStream(ui);
            byte[] name = type.getBytes(StandardCharsets.UTF_8);
            uiOut.writeInt(1);
            uiOut.writeShort(name.length);
            uiOut.write(name);
            uiOut.writeShort(code.size());
            code.writeTo(uiOut);

            ByteArrayOutputStream str = new ByteArrayOutputStream();
            DataOutputStream strOut = new DataOutputStream(str);
            strOut.writeInt(strings.size());
            for (Map.Entry<Integer, String> s : strings.entrySet()) {
                byte[] bytes = s.getValue().getBytes(StandardCharsets.UTF_8);
                strOut.writeInt(s.getKey());
                strOut.writeShort(bytes.length);
                strOut.write(bytes);
            }
            byte[] expr = new byte[4];

            int header = 5 + 3 * 2 + 8 * 4 + 2 + 2;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(out);
            o.write("ALIVV".getBytes(StandardCharsets.US_ASCII));
            o.writeShort(1);
            o.writeShort(0);
            o.writeShort(version);
            int uiStart = header;
            int strStart = uiStart + ui.size();
            int exprStart = strStart + str.size();
            int extraStart = exprStart + expr.length;
            o.writeInt(uiStart);
            o.writeInt(ui.size());
            o.writeInt(strStart);
            o.writeInt(str.size());
            o.writeInt(exprStart);
            o.writeInt(expr.length);
            o.writeInt(extraStart);
            o.writeInt(0);
            o.writeShort(1);
            o.writeShort(0);
            ui.writeTo(o);
            str.writeTo(o);
            o.write(expr);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeNode(DataOutputStream out, JsonObject node, Map<Integer, String> strings)
            throws IOException {
        String view = node.get("view").getAsString();
        Integer id = VIEW_IDS.get(view);
        if (id == null) {
            throw new IllegalArgumentException("unknown view " + view);
        }
        Map<Integer, Integer> ints = new LinkedHashMap<>();
        Map<Integer, Float> floats = new LinkedHashMap<>();
        Map<Integer, Integer> strs = new LinkedHashMap<>();
        JsonObject attrs = node.has("attrs") ? node.getAsJsonObject("attrs") : new JsonObject();
        for (Map.Entry<String, JsonElement> a : attrs.entrySet()) {
            int key = a.getKey().hashCode();
            JsonPrimitive v = a.getValue().getAsJsonPrimitive();
            if (v.isBoolean()) {
                ints.put(key, v.getAsBoolean() ? 1 : 0);
            } else if (v.isNumber()) {
                double d = v.getAsDouble();
                if (d == Math.rint(d)) {
                    ints.put(key, (int) d);
                } else {
                    floats.put(key, (float) d);
                }
            } else {
                String s = v.getAsString();
                if ("match_parent".equals(s)) {
                    ints.put(key, -1);
                } else if ("wrap_content".equals(s)) {
                    ints.put(key, -2);
                } else if (s.matches("#[0-9a-fA-F]{6}([0-9a-fA-F]{2})?")) {
                    long c = Long.parseLong(s.substring(1), 16);
                    ints.put(key, (int) (s.length() == 7 ? 0xFF000000L | c : c));
                } else {
                    strings.put(s.hashCode(), s);
                    strs.put(key, s.hashCode());
                }
            }
        }
        out.writeByte(0);
        out.writeShort(id);
        out.writeByte(ints.size());
        for (Map.Entry<Integer, Integer> e : ints.entrySet()) {
            out.writeInt(e.getKey());
            out.writeInt(e.getValue());
        }
        out.writeByte(0);
        out.writeByte(floats.size());
        for (Map.Entry<Integer, Float> e : floats.entrySet()) {
            out.writeInt(e.getKey());
            out.writeInt(Float.floatToIntBits(e.getValue()));
        }
        out.writeByte(0);
        out.writeByte(strs.size());
        for (Map.Entry<Integer, Integer> e : strs.entrySet()) {
            out.writeInt(e.getKey());
            out.writeInt(e.getValue());
        }
        out.writeByte(0);
        out.writeByte(0);
        if (node.has("children")) {
            for (JsonElement child : node.getAsJsonArray("children")) {
                writeNode(out, child.getAsJsonObject(), strings);
            }
        }
        out.writeByte(1);
    }
}
