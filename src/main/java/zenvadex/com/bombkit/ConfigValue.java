package zenvadex.com.bombkit;

/**
 * One stored setting of a game mode: its ConfigValues id and its value as text.
 */
public class ConfigValue {

    private int name;
    private String value;

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
