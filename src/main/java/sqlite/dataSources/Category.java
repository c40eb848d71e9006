/*
 * Plain holder of the five category columns, in the order CategoryDataSource.insertNewCategory
 * binds them. toString prints all of them on one line.
 */
package sqlite.dataSources;

/**
 * One category of the categories CSV and of table category. A root has no parent_id; forUploading
 * 1 marks a category whose categorisations are sent to the private RDF store.
 */
public class Category {

    public Integer _id;
    public String name;
    public String description;
    public Integer parent_id;
    public Integer forUploading;

    public Category(Integer _id, String name, String description, Integer parent_id, Integer forUploading) {
        this._id = _id;
        this.name = name;
        this.description = description;
        this.parent_id = parent_id;
        this.forUploading = forUploading;
    }

    @Override
    public String toString() {
        // String concatenation prints a missing parent_id as null, for example: 3 Sports (parent:
        // null, for uploading: 1).
        return _id + " " + name + " (parent: " + parent_id + ", for uploading: " + forUploading + ")";
    }
}
