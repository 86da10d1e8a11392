package com.symerex.client.connect.core.presenters

/** A screen that hosts the browse row presenters (the same contract as [MenuGroupPresenter]). */
interface PresenterHost : MenuGroupPresenter
