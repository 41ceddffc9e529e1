/*
 * Immutable holder built by the list deserializer from each item's code and its parsed data.
 */
package app.bean;

/**
 * One feed or search entry. code tells what data holds: 20001 IndexHtmlBean, 20002 and 20005
 * CelebrityDetailedBean, 20004 IndexMysteryBean, 21002, 21005 and 21006 ShopFeedFlowBean. The list
 * adapter registered for List&lt;GenericItem&gt; reads data by code.
 */
public class GenericItem {

    private int code;
    /**
     * Declared as Object, so cast it according to the code: for example, a code of 20001 means an
     * IndexHtmlBean, while an unknown code holds Gson's generic form.
     */
    private Object data;

    public GenericItem(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
