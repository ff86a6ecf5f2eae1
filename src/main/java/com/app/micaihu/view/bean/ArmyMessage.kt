/*
 * Server bean with an optional id and name, both null by default.
 */
package com.app.micaihu.view.bean

class ArmyMessage(val id: String? = null, val name: String? = null)
