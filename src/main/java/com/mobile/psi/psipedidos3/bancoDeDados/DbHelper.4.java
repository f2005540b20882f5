package com.mobile.psi.psipedidos3.bancoDeDados;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

public class DbHelper extends SQLiteOpenHelper {

    private BancoDeFuncoes bf = new BancoDeFuncoes();

    /**
     * Keeps the current order, product and sequence in one fixed salvaDados row under a constant
     * key. It updates that row if it exists, otherwise it inserts it, so there is at most one row
     * per key.
     */
    public void salvaPedidoControleProduto(String controlePedido, String controleProduto, String sequencia) {
        String controle = "pedidos_controleeeE";
        Cursor resultadoCliente = selectCMPPSi(new String[] {"salvaDados"}, new String[] {
                "sd_campo1",
                "sd_campo2"
        }, "sd_controle=?", new String[] {controle}, null);
        try {
            if (resultadoCliente.getCount() > 0) {
                updatePSi("salvaDados",
                        new String[] {
                                "sd_campo1",
                                "sd_campo2",
                                "sd_campo3"
                        },
                        new String[] {
                                controlePedido,
                                controleProduto,
                                sequencia
                        }, new String[] {"sd_controle='" + controle + "'"});
            } else {
                insertPSi("salvaDados",
                        new String[] {
                                "sd_controle",
                                "sd_campo1",
                                "sd_campo2",
                                "sd_campo3"
                        },
                        new String[] {
                                controle,
                                controlePedido,
                                controleProduto,
                                sequencia
                        });
            }
        } finally {
            resultadoCliente.close();
        }
    }

    /**
     * Reads the values stored by salvaPedidoControleProduto. If nothing has been saved, all three
     * entries are null.
     */
    public String[] recebeValoresPedido() {
        /*
        Controle 0 - controlePedido
        Controle 1 - controleProduto
        Controle 2 - sequencia
         */
        String controle = "pedidos_controleeeE";
        String[] retorno = new String[3];
        Cursor resultadoCliente = selectCMPPSi(new String[] {"salvaDados"}, new String[] {
                "sd_campo1",
                "sd_campo2",
                "sd_campo3"
        }, "sd_controle=?", new String[] {controle}, null);
        try {
            if (resultadoCliente.getCount() > 0) {
                resultadoCliente.moveToFirst();
                retorno[0] = resultadoCliente.getString(resultadoCliente.getColumnIndex("sd_campo1"));
                retorno[1] = resultadoCliente.getString(resultadoCliente.getColumnIndex("sd_campo2"));
                retorno[2] = resultadoCliente.getString(resultadoCliente.getColumnIndex("sd_campo3"));
            }
        } finally {
            resultadoCliente.close();
        }
        return retorno;
    }

    /**
     * Returns the requisition quantity for one combination of a product in an order. It returns
     * "0" when there is no matching row.
     */
    public String retornaQuantidadeCombinacao(String controlePedido, String controleProduto, String controleCombinacao) {
        String retorno = "0";
        Cursor requisicaoProduto = selectCMPPSi(new String[] {"requisicao_produto"}, new String[] {
                "rqp_sq_combinacao",
                "rqp_combinacao03",
                "rqp_controle",
                "rqp_quantidade"
        },
                "rqp_controle=? AND " +
                        "rqp_cd_produto=? AND " +
                        "rqp_sq_combinacao=? ",
                new String[] {
                        controlePedido,
                        controleProduto,
                        controleCombinacao
                },
                null);
        try {
            if (requisicaoProduto.getCount() > 0) {
                requisicaoProduto.moveToFirst();
                retorno = requisicaoProduto.getString(requisicaoProduto.
                        getColumnIndex("rqp_quantidade"));
            }
        } finally {
            requisicaoProduto.close();
        }
        return retorno;
    }

    /**
     * Builds the quantity list for a product in PRODPED_MULTIPLO or PRODPED_NORMAL mode. Any other
     * mode returns "". With combinations, each row is added through bf.editaListaQuantidade.
     * Without them, the result is a single quantity string. All combination arguments must be
     * non-null, because equals is called on them.
     */
    public String montaListaQuantidade(String modoSelecao, String controlePedido, String controleProduto,
                                       String combinacao01, String combinacao02,
                                       String combinacao03){
        String retorno = "";

        if (modoSelecao.equals("PRODPED_MULTIPLO") ||
            modoSelecao.equals("PRODPED_NORMAL")) { //Modo normal ou multiplos//

            BancoDeFuncoes bf = new BancoDeFuncoes();

            String[] tabela = new String[]{"requisicao_produto"};
            String[] camposRetorno = new String[]{
                    "rqp_sq_combinacao",
                    "rqp_combinacao03",
                    "rqp_controle",
                    "rqp_quantidade"
            };
            String where = "rqp_controle=? AND " +
                    "rqp_cd_produto=?";
            String[] whereColunas = new String[]{controlePedido, controleProduto};
            String[] orderBy = new String[]{"rqp_sequencia"};
            String colunaQuantidade = "rqp_quantidade";

            Cursor requisicaoProduto = selectCMPPSi(tabela, camposRetorno, where, whereColunas, orderBy);
            try {
                if (!combinacao01.equals("") || !combinacao02.equals("") || !combinacao03.equals("")) { //EXISTE COMBINACAO//
                    retorno = "";
                    if (requisicaoProduto.getCount() > 0) {
                        String sqCombinacao;
                        String descCombinacao;
                        String disponivel;
                        String quantidade;
                        // moveToNext starts from before the first row, so every requisition row is
                        // visited, in rqp_sequencia order.
                        while (requisicaoProduto.moveToNext()) {
                            descCombinacao = "";
                            sqCombinacao = requisicaoProduto.getString(requisicaoProduto.
                                    getColumnIndex("rqp_sq_combinacao"));
                            // A product with a third combination takes its description straight
                            // from rqp_combinacao03, and no stock is looked up. Its availability
                            // is shown as "0".
                            if (!combinacao03.equals("")) {
                                descCombinacao = requisicaoProduto.getString(requisicaoProduto.
                                        getColumnIndex("rqp_combinacao03"));
                                disponivel = "0";
                            } else {
                                if (!combinacao01.equals("") && combinacao02.equals("")) {
                                    descCombinacao = retornaCombinacao01("CODIGO", combinacao01, sqCombinacao);
                                }
                                if (combinacao01.equals("") && !combinacao02.equals("")) {
                                    descCombinacao = retornaCombinacao02("CODIGO", combinacao02, sqCombinacao);
                                }
                                if (!combinacao01.equals("") && !combinacao02.equals("")) {
                                    String solicitaCombinacao01 = retornaCombinacao01("CODIGO", combinacao01, sqCombinacao);
                                    String solicitaCombinacao02 = retornaCombinacao02("CODIGO", combinacao02, sqCombinacao);
                                    descCombinacao = solicitaCombinacao01 + " " + solicitaCombinacao02;
                                }
                                disponivel = retornaCombinacaoEstoque(controleProduto, sqCombinacao);
                            }
                            quantidade = requisicaoProduto.getString(requisicaoProduto.getColumnIndex(colunaQuantidade));
                            retorno = bf.editaListaQuantidade(retorno, sqCombinacao, descCombinacao, disponivel, quantidade);
                        }
                    }
                } else { //NAO POSSUI COMBINACAO E O PRODUTO FAZ PARTE DA REQUISICAO//
                    // This is the default quantity when the product has no combinations and has no
                    // requisition row.
                    retorno = "0";
                    if (requisicaoProduto.getCount() > 0) {
                        requisicaoProduto.moveToFirst();
                        retorno = requisicaoProduto.getString(requisicaoProduto.getColumnIndex("rqp_quantidade"));
                    }
                }
            } finally {
                requisicaoProduto.close();
            }

            // The second pass reads the multiple-products list kept in salvaDados. Each row's key
            // is sd_controle = this name plus sd_campo1 = product.
            String nomeLista = "produtosListaMultiplos";
            Cursor resultado = selectCMPPSi(new String[] {"salvaDados"}, new String[] {
                            "sd_campo1",
                            "sd_campo2",
                            "sd_campo3",
                            "sd_campo4",
                            "sd_campo5",
                            "sd_campo6"
                    },
                    "sd_controle=? AND " + "sd_campo1=? ",
                    new String[] {nomeLista, controleProduto},
                    new String[] {"sd_campo4"});
            try {
                if (resultado.getCount() > 0) {
                    String sqCombinacao;
                    String descCombinacao;
                    String disponivel;
                    String quantidade;

                    // With no combinations, the saved list quantity in sd_campo2 replaces the "0"
                    // or the requisition quantity set above. When this table has rows, the saved
                    // list takes priority.
                    if (combinacao01.equals("") && combinacao02.equals("") && combinacao03.equals("")) {
                        resultado.moveToFirst();
                        retorno = resultado.getString(resultado.getColumnIndex("sd_campo2"));
                    } else {
                        String combinacaoRecebida01;
                        String combinacaoRecebida02;
                        // With combinations, the saved rows are appended to the string already
                        // built from requisicao_produto, in the same format, ordered by sd_campo4.
                        // moveToNext is used because the cursor is still before the first row.
                        while (resultado.moveToNext()) {
                            descCombinacao = "";
                            sqCombinacao = resultado.getString(resultado.getColumnIndex("sd_campo5"));
                            if (!combinacao03.equals("")) {
                                descCombinacao = resultado.getString(resultado.getColumnIndex("sd_campo6"));
                            } else {
                                if (!combinacao01.equals("") && combinacao02.equals("")) {
                                    descCombinacao = resultado.getString(resultado.getColumnIndex("sd_campo6"));
                                }
                                if (combinacao01.equals("") && !combinacao02.equals("")) {
                                    descCombinacao = resultado.getString(resultado.getColumnIndex("sd_campo6"));
                                }
                                if (!combinacao01.equals("") && !combinacao02.equals("")) {
                                    // The combined sequence from sd_campo5 is split into its
                                    // position 1 and position 2 parts through BancoDeFuncoes
                                    // before each description is looked up.
                                    combinacaoRecebida01 = bf.montaCombinacaoNumero(sqCombinacao, "", "");
                                    combinacaoRecebida02 = bf.montaCombinacaoNumero("", sqCombinacao, "");
                                    descCombinacao = retornaCombinacao01("CODIGO", combinacao01, combinacaoRecebida01)
                                            + " " + retornaCombinacao02("CODIGO", combinacao02, combinacaoRecebida02);
                                }
                            }
                            disponivel = retornaCombinacaoEstoque(controleProduto, sqCombinacao);
                            quantidade = resultado.getString(resultado.getColumnIndex("sd_campo2"));
                            retorno = bf.editaListaQuantidade(retorno, sqCombinacao, descCombinacao, disponivel, quantidade);
                        }
                    }
                } else {
                    Log.e("NOMULTIPLO", "Sem produtos para adicionar");
                }
            } finally {
                resultado.close();
            }
        }
        return retorno;
    }

    /**
     * Builds "{sq|desc|available|qty}" entries for every requisition row of the product. The
     * description is the fixed text " TESTE ", and the combination arguments are not used.
     */
    public String montaListaCombinacoes(String controlePedido, String controleProduto,
                                        String combinacao01, String combinacao02,
                                        String combinacao03) {
        new BancoDeFuncoes();

        String retorno = "";

        Cursor requisicaoProduto = selectCMPPSi(new String[] {"requisicao_produto"}, new String[] {
                        "rqp_sq_combinacao",
                        "rqp_controle",
                        "rqp_quantidade"
                },
                "rqp_controle=? AND " +
                        "rqp_cd_produto=?",
                new String[] {
                        controlePedido,
                        controleProduto
                },
                null);
        try {
            if (requisicaoProduto.getCount() > 0) {
                String sqCombinacao;
                String descCombinacao;
                String disponivel;
                String quantidade;
                while (requisicaoProduto.moveToNext()) {
                    sqCombinacao = requisicaoProduto.
                            getString(requisicaoProduto.getColumnIndex("rqp_sq_combinacao"));
                    descCombinacao = " TESTE ";
                    disponivel = retornaCombinacaoEstoque(controleProduto, sqCombinacao);
                    quantidade = requisicaoProduto.getString(requisicaoProduto.getColumnIndex("rqp_quantidade"));
                    retorno += "{" + sqCombinacao + "|" + descCombinacao + "|" + disponivel + "|" + quantidade + "}";
                }
            }
        } finally {
            requisicaoProduto.close();
        }
        return retorno;
    }

    /**
     * Returns the product's combination codes as [01, 02, 03]. Empty means that position is
     * unused. If the product is not found, all three are "".
     */
    public String[] retornaCombinacaoProduto(String controleProduto) {
        String[] retorno = new String[3];
        retorno[0] = "";
        retorno[1] = "";
        retorno[2] = "";

        Cursor resultadoCmb = selectCMPPSi(new String[] {"produto"}, new String[] {
                        "prd_cd_combinacao01",
                        "prd_cd_combinacao02",
                        "prd_combinacao03"
                },
                "Prd_controle =?",
                new String[] {
                        controleProduto
                },
                null);
        try {
            if (resultadoCmb.getCount() > 0) {
                resultadoCmb.moveToFirst();
                retorno[0] = resultadoCmb.getString(resultadoCmb.getColumnIndex("prd_cd_combinacao01"));
                retorno[1] = resultadoCmb.getString(resultadoCmb.getColumnIndex("prd_cd_combinacao02"));
                retorno[2] = resultadoCmb.getString(resultadoCmb.getColumnIndex("prd_combinacao03"));
            }
        } finally {
            resultadoCmb.close();
        }

        // If both coded combinations are "0" and combination 03 is set to something other than "N"
        // or empty, the product uses only the free-text third combination. In every other case the
        // third one is cleared, so at most one style is returned.
        if (retorno[0].equals("0") && retorno[1].equals("0") && (!retorno[2].equals("N") && !retorno[2].equals(""))) {
            retorno[0] = "";
            retorno[1] = "";
        } else {
            retorno[2] = "";
        }

        // A code of "0" means no combination at that position. It is turned into "" so callers can
        // test with equals("").
        if (retorno[0].equals("0")) {
            retorno[0] = "";
        }

        if (retorno[1].equals("0")) {
            retorno[1] = "";
        }

        return retorno;
    }

    /**
     * Returns {codigo, sequencia, referencia} for the active combination at position
     * numeroCombinacao. Empty strings are returned when SQcombinacao is empty or nothing matches.
     * A position other than "1" or "2" queries with an empty sequence.
     */
    public String[] retornaCombinacaoDetalhes(String numeroCombinacao, String combinacao, String SQcombinacao) {
        String codigo = "";
        String sequencia = "";
        String referencia = "";
        if (!SQcombinacao.equals("")) {
            String controleCombinacao = "";
            if (numeroCombinacao.equals("1")) {
                if (SQcombinacao.length() > 3) {
                    // For position 1 the combination number is the last three digits of the
                    // combined sequence. Example: SQ "12003" gives "003", which becomes "3" after
                    // the zeros are stripped.
                    controleCombinacao = SQcombinacao.substring(SQcombinacao.length() - 3);
                } else {
                    controleCombinacao = SQcombinacao;
                }
                // Strips leading zeros so the key matches cmp_sequencia as stored. Example: "003"
                // becomes "3". An all-zero part such as "000" becomes "".
                controleCombinacao = controleCombinacao.replaceAll("^0*", "");
            }

            if (numeroCombinacao.equals("2")) {
                if (SQcombinacao.length() > 3) {
                    // For position 2 the combination number is everything left of the last three
                    // digits. Example: SQ "12003" gives "12" here, while position 1 would take
                    // "003" and then "3".
                    controleCombinacao = SQcombinacao.substring(0, SQcombinacao.length() - 3);
                } else {
                    controleCombinacao = SQcombinacao;
                }
                controleCombinacao = controleCombinacao.replaceAll("^0*", "");
            }
            Cursor resCombinacao = selectCMPPSi(new String[] {"combinacao_produto"}, new String[] {
                            "cmp_codigo",
                            "cmp_sequencia",
                            "cmp_referencia"
                    },
                    "cmp_controle =? AND " +
                            "cmp_posicao =? AND " +
                            "cmp_sequencia =? AND " +
                            "cmp_inativo<>'S' ",
                    new String[] {
                            combinacao,
                            numeroCombinacao,
                            controleCombinacao
                    },
                    null);
            try {
                if (resCombinacao.getCount() > 0) {
                    resCombinacao.moveToFirst();
                    codigo = resCombinacao.getString(resCombinacao.getColumnIndex(
                            "cmp_codigo"));
                    sequencia = resCombinacao.getString(resCombinacao.getColumnIndex(
                            "cmp_sequencia"));
                    referencia = resCombinacao.getString(resCombinacao.getColumnIndex(
                            "cmp_referencia"));
                }
            } finally {
                resCombinacao.close();
            }
        }

        String[] retorno = new String[] {
                codigo,
                sequencia,
                referencia,
        };

        return retorno;
    }

    /**
     * With tipo CODIGO this returns "referencia codigo", and with SEQUENCIA it returns the
     * sequence. Any other tipo, or an inactive or missing row, gives "". The result is trimmed.
     */
    public String retornaCombinacao01(String tipo, String combinacao01, String SQcombinacao) {
        String retorno = "";
        tipo = tipo.toUpperCase();

        if (!SQcombinacao.equals("")) {
            String controleCombinacao = "";
            if (SQcombinacao.length() > 3) {
                // This takes the last three digits, the same rule as position 1 in
                // retornaCombinacaoDetalhes. Example: "5007" becomes "007", and then "7".
                controleCombinacao = SQcombinacao.substring(SQcombinacao.length() - 3);
            } else {
                controleCombinacao = SQcombinacao;
            }
            controleCombinacao = controleCombinacao.replaceAll("^0*", "");

            Cursor resCombinacao = selectCMPPSi(new String[] {"combinacao_produto"}, new String[] {
                            "cmp_codigo",
                            "cmp_sequencia",
                            "cmp_referencia"
                    },
                    "cmp_controle =? AND " +
                            "cmp_posicao =? AND " +
                            "cmp_sequencia =? AND " +
                            "cmp_inativo<>'S' ",
                    new String[] {
                            combinacao01,
                            "1",
                            controleCombinacao
                    },
                    null);
            try {
                if (resCombinacao.getCount() > 0) {
                    resCombinacao.moveToFirst();
                    if (tipo.equals("CODIGO")) {
                        retorno = resCombinacao.getString(resCombinacao.getColumnIndex(
                                "cmp_referencia"))
                                + " " + resCombinacao.getString(resCombinacao.getColumnIndex(
                                "cmp_codigo"));
                    } else if (tipo.equals("SEQUENCIA")) {
                        retorno = resCombinacao.getString(resCombinacao.getColumnIndex(
                                "cmp_sequencia"));
                    }
                }
            } finally {
                resCombinacao.close();
            }
        }
        return retorno.trim();
    }

    public String retornaCombinacao02(String tipo, String combinacao02, String SQcombinacao) {
        String retorno = "";
        tipo = tipo.toUpperCase();

        // Unlike retornaCombinacao01, an empty SQcombinacao is not skipped here. The query still
        // runs, with an empty sequence key.
        String controleCombinacao = SQcombinacao;
        // This takes the digits left of the last three, the same rule as position 2 in
        // retornaCombinacaoDetalhes. Example: "5007" becomes "5".
        if (SQcombinacao.length() > 3) {
            controleCombinacao = SQcombinacao.substring(0, SQcombinacao.length() - 3);
        }
        controleCombinacao = controleCombinacao.replaceAll("^0*", "");
        Cursor resCombinacao = selectCMPPSi(new String[] {"combinacao_produto"}, new String[] {
                        "cmp_codigo",
                        "cmp_sequencia",
                        "cmp_referencia"
                },
                "cmp_controle =? AND " +
                        "cmp_posicao =? AND " +
                        "cmp_sequencia =? AND " +
                        "cmp_inativo<>'S' ",
                new String[] {
                        combinacao02,
                        "2",
                        controleCombinacao
                },
                null);
        try {
            if (resCombinacao.getCount() > 0) {
                resCombinacao.moveToFirst();
                if (tipo.equals("CODIGO")) {
                    retorno = resCombinacao.getString(resCombinacao.getColumnIndex(
                            "cmp_referencia"))
                            + " " + resCombinacao.getString(resCombinacao.getColumnIndex(
                            "cmp_codigo"));
                } else if (tipo.equals("SEQUENCIA")) {
                    retorno = resCombinacao.getString(resCombinacao.getColumnIndex(
                            "cmp_sequencia"));
                }
            }
        } finally {
            resCombinacao.close();
        }
        return retorno.trim();
    }

    public String retornaCombinacao03(String tipo, String combinacao03, String SQcombinacao) {
        String retorno = "";
        tipo = tipo.toUpperCase();

        if (!SQcombinacao.equals("")) {
            String controleCombinacao = SQcombinacao;
            // Position 3 uses the whole sequence with its leading zeros removed, so it is not
            // split into parts.
            controleCombinacao = controleCombinacao.replaceAll("^0*", "");

            Cursor resCombinacao =
            selectCMPPSi(new String[] {"combinacao_produto"}, new String[] {
                            "cmp_codigo",
                            "cmp_sequencia",
                    },
                    "cmp_controle =? AND " +
                            "cmp_posicao =? AND " +
                            "cmp_sequencia =? AND " +
                            "cmp_inativo<>'S' ",
                    new String[] {
                            combinacao03,
                            "3",
                            controleCombinacao,
                    },
                    null);
            try {
                if (resCombinacao.getCount() > 0) {
                    resCombinacao.moveToFirst();
                    if (tipo.equals("CODIGO")) {
                        retorno = resCombinacao.getString(resCombinacao.getColumnIndex(
                                "cmp_codigo"));
                    } else if (tipo.equals("SEQUENCIA")) {
                        retorno = resCombinacao.getString(resCombinacao.getColumnIndex(
                                "cmp_sequencia"));
                    }
                }
            } finally {
                resCombinacao.close();
            }
        }
        return retorno.trim();
    }

    /**
     * Returns the formatted free stock for one product combination. If there is no estoque_externo
     * row, the result is "0", formatted.
     */
    public String retornaCombinacaoEstoque(String controleProduto, String sqCombinacao) {
        BancoDeFuncoes bf = new BancoDeFuncoes();
        String estoqueRetorno = "0";

        Cursor resultado = selectCMPPSi(new String[] {"estoque_externo"}, new String[] {
                        "ese_estoque",
                        "ese_saldo",
                        "ese_requisicao"
                },
                "ese_cd_produto =? AND " +
                "ese_sq_combinacao =? ",
                new String[] {
                        controleProduto,
                        sqCombinacao
                },
                null);
        try {
            if (resultado.getCount() > 0) {
                resultado.moveToFirst();
                String estoque = resultado.getString(resultado.getColumnIndex("ese_estoque"));
                String saldo = resultado.getString(resultado.getColumnIndex("ese_saldo"));
                String requisicao = resultado.getString(resultado.getColumnIndex("ese_requisicao"));

                // Available stock is ese_estoque - ese_saldo - ese_requisicao. Example: 10 - 3 - 2
                // = 5. A result of zero or less is reported as "0".
                estoqueRetorno = bf.subtracaoPSi(estoque, saldo);
                estoqueRetorno = bf.formataPreco(bf.subtracaoPSi(estoqueRetorno, requisicao));

                if (bf.valorMenorPSi(estoqueRetorno, "0") || bf.valorIgualPSi(estoqueRetorno, "0")) {
                    estoqueRetorno = "0";
                }
            }
        } finally {
            resultado.close();
        }
        return bf.formataPreco(estoqueRetorno);
    }

    /**
     * Stores one value per sd_controle key in sd_campo1, updating the row if it exists and
     * inserting it otherwise.
     */
    public void salvaValor(String tabelaControle, String valor) {
        Cursor resultadoCliente = selectCMPPSi(
                new String[] {"salvaDados"},
                new String[] {
                        "sd_campo1"
                },
                "sd_controle=?",
                new String[] {tabelaControle},
                null);
        try {
            if (resultadoCliente.getCount() > 0) {
                updatePSi(
                        "salvaDados",
                        new String[] {"sd_campo1"},
                        new String[] {valor},
                        new String[] {"sd_controle='" + tabelaControle + "'"});
            } else {
                insertPSi(
                        "salvaDados",
                        new String[] {
                                "sd_controle",
                                "sd_campo1"
                        },
                        new String[] {
                                tabelaControle,
                                valor
                        });
            }
        } finally {
            resultadoCliente.close();
        }
    }

    /**
     * Returns the value stored by salvaValor under this key, or "" if there is none.
     */
    public String recebeValorSalvo(String tabelaRetorno) {
        String retorno = "";
        Cursor resultadoCliente = selectCMPPSi(
                new String[] {"salvaDados"},
                new String[] {
                        "sd_campo1"
                },
                "sd_controle=?",
                new String[] {
                        tabelaRetorno
                },
                null);
        try {
            if (resultadoCliente.getCount() > 0) {
                resultadoCliente.moveToFirst();
                retorno = resultadoCliente.getString(resultadoCliente.
                        getColumnIndex("sd_campo1"));
            }
        } finally {
            resultadoCliente.close();
        }
        return retorno;
    }

    /**
     * True when a document for this client, due before today (bf.dataAtual), has a positive
     * dcv_saldo. The date comparison is done on the stored text.
     */
    public boolean clienteComValorEmAtraso(String nomeCliente) {
        BancoDeFuncoes bf = new BancoDeFuncoes();
        boolean atrasado = false;
        Cursor vencimentosReceber = selectCMPPSi(
                new String[] {"documentos_vencimento"},
                new String[] {
                        "dcv_saldo"
                },
                "dcv_cd_cadastro=? AND " +
                        "dcv_data_vencimento < ?",
                new String[] {
                        nomeCliente,
                        bf.dataAtual()
                },
                null);
        try {
            if (vencimentosReceber.getCount() > 0 ) {
                vencimentosReceber.moveToFirst();
                // Only the first due row in the cursor is checked. The query sets no order, so a
                // later row with a positive balance does not set the flag.
                if(vencimentosReceber.getDouble(vencimentosReceber.getColumnIndex(
                        "dcv_saldo")) > 0.00) {
                    atrasado = true;
                }
            }
        } finally {
            vencimentosReceber.close();
        }
        return atrasado;
    }
}
