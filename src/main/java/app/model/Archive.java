/*
 * Archive is an Attachment subtype that adds no fields or behaviour.
 */
package app.model;

public class Archive extends Attachment {

}
