/*
 * Holds only an id; as a plain class, its equality is by reference.
 */
package sdk.main.core.inappmessaging.model.message

class IAMMessage(val id: String)
