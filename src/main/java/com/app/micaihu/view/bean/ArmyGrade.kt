/*
 * Server bean with an optional id and name, both null by default.
 */
package com.app.micaihu.view.bean

class ArmyGrade(val id: String? = null, val name: String? = null)
