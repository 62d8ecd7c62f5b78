package com.mcxtzhang.nestlistview;

public final class R {
}
