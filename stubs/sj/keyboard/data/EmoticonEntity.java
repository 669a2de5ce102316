// Stands in for sj.keyboard.data.EmoticonEntity of XhsEmoticonsKeyboard (not served by Maven).
package sj.keyboard.data;

public class EmoticonEntity {
    private final String content;

    public EmoticonEntity(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
